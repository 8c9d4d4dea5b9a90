/*
 * Shows a static about screen: a back arrow that closes the activity, the about-us bar title, and
 * the app name, version name and launcher icon taken from BaseConstant and resources.
 */
package com.ixravo.cpujkds.activity

import android.widget.ImageView
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseActivity

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_cpu

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.barTitle).setText(R.string.aboutUs)
        findViewById<TextView>(R.id.version).text = BaseConstant.versionName
        findViewById<TextView>(R.id.appName).text = BaseConstant.appName
        findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_launcher)
    }
}
