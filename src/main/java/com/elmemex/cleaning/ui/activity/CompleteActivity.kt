/*
 * Shows the size freed by a clean, read as a long extra under SIZE_KEY and formatted through
 * getSizeString.
 */
package com.elmemex.cleaning.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.utils.getSizeString

/**
 * Shown after a clean: the size that was cleaned, handed over under SIZE_KEY.
 */
class CompleteActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.act_complete_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.assuredClean)
        // Without the extra the size reads as 0 and is formatted the same way.
        findViewById<TextView>(R.id.completeSize).text =
            getString(R.string.completeDes, intent.getLongExtra(SIZE_KEY, 0L).getSizeString())
    }

    companion object {
        const val SIZE_KEY = "size_key"
    }
}
