/*
 * Lists the battery's parameters as title and value rows in the shared rows layout, once Battery
 * has filled them. The companion's addRow inflates one row into itemViews and returns the row's
 * value view, so other screens can reuse it and update a value later.
 */
package com.elmemex.cleaning.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.ixravo.cpujkds.device_info.BaseDeviceInfo
import com.ixravo.cpujkds.device_info.Battery

/**
 * 电池检测: the Battery rows.
 */
class BatteryInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.act_rows_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.batteryInfo)
        val battery = Battery.instance
        // Battery fills its rows on the shared single thread, so this job runs after them.
        BaseDeviceInfo.singleThreadPool.execute {
            // The rows are added through runOnUiThread because the pool thread may not touch
            // views.
            runOnUiThread { battery.parameterInfo.forEach { addRow(this, it) } }
        }
    }

    companion object {
        /** One item_device_bottom1_cpu row in itemViews; returns its value view. */
        fun addRow(activity: BaseActivity, row: Pair<String, String>): TextView {
            val container = activity.findViewById<ViewGroup>(R.id.itemViews)
            // With attachToRoot false, inflate returns the row itself with layout params taken
            // from container; addView then attaches it once.
            val view = LayoutInflater.from(activity).inflate(R.layout.item_device_bottom1_cpu, container, false)
            view.findViewById<TextView>(R.id.parameterTitle).text = row.first
            container.addView(view)
            return view.findViewById<TextView>(R.id.parameter).apply { text = row.second }
        }
    }
}
