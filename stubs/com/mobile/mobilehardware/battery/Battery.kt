// Stand-in for the mobilehardware library's battery module (no registry serves it): reads the
// sticky ACTION_BATTERY_CHANGED broadcast and the design capacity under /sys/class/power_supply.
package com.mobile.mobilehardware.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import org.json.JSONObject
import java.io.File

class BatteryBean {
    var br: String? = null
    var status: String? = null
    var plugState: String? = null
    var health: String? = null
    var technology: String? = null
    var temperature: String? = null
    var voltage: String? = null
    var power: String? = null
}

object BatteryHelper {
    @JvmStatic
    fun mobGetBattery(context: Context): JSONObject {
        val json = JSONObject()
        val capacity = File("/sys/class/power_supply/battery/charge_full_design")
        if (capacity.canRead()) runCatching { json.put("power", "${capacity.readText().trim().toLong() / 1000} mAh") }
        val i: Intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return json
        val scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (scale > 0) json.put("br", "${i.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale}%")
        json.put("status", when (i.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not charging"
            else -> null
        })
        json.put("plugState", when (i.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            0 -> "unplugged"
            BatteryManager.BATTERY_PLUGGED_AC -> "AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "wireless"
            else -> null
        })
        json.put("health", when (i.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "failure"
            else -> null
        })
        json.put("technology", i.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
        if (i.hasExtra(BatteryManager.EXTRA_TEMPERATURE))
            json.put("temperature", "${i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f}℃")
        if (i.hasExtra(BatteryManager.EXTRA_VOLTAGE))
            json.put("voltage", "${i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)} mV")
        return json
    }
}
