// Stand-in for the mobilehardware library's SIM module (no registry serves it): TelephonyManager's
// identifiers and operators; a value the system withholds (permission) stays absent.
package com.mobile.mobilehardware.simcard

import android.content.Context
import android.telephony.TelephonyManager
import org.json.JSONObject

class SimCardBean {
    var sim1Imei: String? = null
    var sim2Imei: String? = null
    var sim1Imsi: String? = null
    var sim2Imsi: String? = null
    var meid: String? = null
    var sim1ImsiOperator: String? = null
    var sim2ImsiOperator: String? = null
    var operator: String? = null
}

object SimCardHelper {
    @Suppress("DEPRECATION", "MissingPermission")
    @JvmStatic
    fun mobileSimInfo(context: Context): JSONObject {
        val json = JSONObject()
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return json
        fun put(key: String, value: () -> String?) = runCatching { json.put(key, value()?.takeIf { it.isNotEmpty() }) }
        put("sim1Imei") { tm.getImei(0) }
        put("sim2Imei") { tm.getImei(1) }
        put("sim1Imsi") { tm.subscriberId }
        put("meid") { tm.meid }
        put("sim1ImsiOperator") { tm.simOperatorName }
        put("operator") { tm.networkOperatorName }
        return json
    }
}
