/*
 * A custom title bar view inflates its own layout and takes its title from the ActionBar title
 * attribute, which setTitle can replace later. Only when hosted directly in an Activity does it
 * set a dark status-bar font and make the back icon finish that Activity.
 */
package com.ixravo.cpujkds.feedback

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.gyf.immersionbar.ImmersionBar

class ActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_action_bar, this, true)
        fitsSystemWindows = true
        // Any other kind of context gets no status-bar styling, and its back icon has no click
        // action.
        if (context is Activity) {
            ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .init()
            findViewById<ImageView>(R.id.goBack).setOnClickListener {
                context.finish()
            }
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar)
        // When the title attribute is missing, getString returns null and the title text is left
        // empty.
        findViewById<TextView>(R.id.titleText).text =
            typedArray.getString(R.styleable.ActionBar_title)
        typedArray.recycle()
    }

    fun setTitle(charSequence: CharSequence) {
        findViewById<TextView>(R.id.titleText).text = charSequence
    }
}
