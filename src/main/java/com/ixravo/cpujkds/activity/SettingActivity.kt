/*
 * Builds the settings screen: bar title, click handlers opening about, feedback, service agreement
 * and privacy policy pages, and an ad area. initView gives the activity to the two ad objects
 * before AdController shows ads under the setting_page key into the page and banner containers.
 */
package com.ixravo.cpujkds.activity

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.feedback.SendFeedbackActivity
import com.elmemex.ad.manager.AdController
import com.elmemex.ad.manager.GDT_AD
import com.elmemex.ad.manager.TT_AD
import com.elmemex.base.AgreementContentActivity
import com.elmemex.base.WebViewActivity
import com.elmemex.base.baseclass.BaseActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_setting_cpu

    override fun initView() {
        findViewById<TextView>(R.id.barTitle).setText(R.string.setting)
        initClick()

        val activity: Activity = this
        gdt.setActivity(activity)
        tt.setActivity(activity)
        AdController.Builder(activity, "setting_page")
            .setContainer(findViewById<FrameLayout>(R.id.frameLayout))
            .setBannerContainer(findViewById<FrameLayout>(R.id.bannerAd))
            .create()
            .show()


    }

    /**
     * Created with the activity itself, before initView runs; initView then passes them the
     * activity.
     */
    private val gdt = GDT_AD()
    private val tt = TT_AD()

    private fun initClick() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.aboutUs).setOnClickListener {
            startActivity(Intent(this,AboutActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.feedback).setOnClickListener {
            startActivity(Intent(this,SendFeedbackActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.fuwu).setOnClickListener {
            startActivity(Intent(this,AgreementContentActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.yinsi).setOnClickListener {
            // The privacy policy opens through a WebViewActivity helper rather than an explicit
            // Intent like the rows above.
            WebViewActivity.goToPrivacyPolicy(this)

        }
    }
}
