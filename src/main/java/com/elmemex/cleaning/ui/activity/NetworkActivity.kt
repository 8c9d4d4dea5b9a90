/*
 * Lists the SIM and Wi-Fi values of Sim as rows, then adds download and upload rows. Sim keeps
 * updating their value views while the screen is in front.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.BatteryInfoActivity.Companion.addRow
import com.ixravo.cpujkds.device_info.Sim

/**
 * 网络加速: network type, Wi-Fi details and the live download/upload speed.
 */
class NetworkActivity : BaseActivity() {

    private val sim by lazy { Sim.instance }
    private lateinit var rx: TextView
    private lateinit var tx: TextView

    override fun getLayoutId(): Int = R.layout.act_rows_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.networkInfo)
        // Each pair maps a title string id to the value shown; getString turns the id into the row
        // title.
        listOf(
            R.string.netWorkBeanType to sim.type, R.string.networkAvailable to sim.networkAvailable,
            R.string.ssid to sim.ssid, R.string.bssid to sim.bssid, R.string.ipAddress to sim.ipAddress,
            R.string.ipAddressIpv6 to sim.ipAddressIpv6, R.string.macAddress to sim.macAddress,
            R.string.linkSpeed to sim.linkSpeed
        ).forEach { addRow(this, getString(it.first) to it.second) }
        // These rows start empty; addRow returns their value views, so getNetSpeed can write the
        // speeds into them.
        rx = addRow(this, getString(R.string.netReceiveSpeed) to "")
        tx = addRow(this, getString(R.string.netSendSpeed) to "")
    }

    // Sim runs one speed timer at a time, shared with the device tab: this screen holds it only
    // while in front.
    override fun onResume() {
        super.onResume()
        // Restarts the speed updates into rx and tx every time the screen returns to the front.
        sim.getNetSpeed(rx, tx)
    }

    override fun onPause() {
        // Cancels before super.onPause, releasing the shared timer as soon as the screen leaves
        // the front.
        sim.cancel()
        super.onPause()
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, NetworkActivity::class.java)
    }
}
