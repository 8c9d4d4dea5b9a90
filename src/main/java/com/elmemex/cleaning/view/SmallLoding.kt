package com.elmemex.cleaning.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The small spinner shown while a group is still loading. */
class SmallLoding @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleSmall)
