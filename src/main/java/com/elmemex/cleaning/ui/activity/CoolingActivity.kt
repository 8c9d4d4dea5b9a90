/*
 * Shows the battery temperature together with the first CPU sensor reading. A tap stops other
 * apps' background processes through StrongAccelerateActivity and reports how many were stopped.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.ixravo.cpujkds.device_info.Battery
import com.ixravo.cpujkds.device_info.CPU

/**
 * 手机降温: battery and CPU temperatures; cooling stops the background processes of other
 * non-system apps and says how many.
 */
class CoolingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.act_action_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.phoneCooling)
        // An empty cpuTemps list shows CPU's unKnow text in place of a reading.
        findViewById<TextView>(R.id.info).text = getString(
            R.string.coolingTemperature, Battery.instance.temperature, CPU.instance.cpuTemps.firstOrNull() ?: CPU.instance.unKnow
        )
        val result = findViewById<TextView>(R.id.result)
        findViewById<Button>(R.id.action).apply {
            setText(R.string.coolNow)
            setOnClickListener {
                // The stop runs on the main thread at every tap, using the button's context. The
                // number shown is the count of distinct packages that stopBackgroundApps returns.
                result.text = getString(R.string.coolingResult, StrongAccelerateActivity.stopBackgroundApps(context))
            }
        }
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, CoolingActivity::class.java)
    }
}
