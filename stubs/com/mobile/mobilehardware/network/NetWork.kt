// Stand-in for the mobilehardware library's network module (no registry serves it): the active
// network from ConnectivityManager and the NFC adapter's state.
package com.mobile.mobilehardware.network

import android.content.Context
import android.net.ConnectivityManager
import android.nfc.NfcAdapter
import org.json.JSONObject

class NetWorkBean {
    var type: String? = null
    var networkAvailable: String? = null
    var isNFCEnabled: String? = null
}

object NetWorkHelper {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun mobGetMobNetWork(context: Context): JSONObject {
        val json = JSONObject()
        runCatching {
            val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            json.put("type", info?.typeName ?: "NONE").put("networkAvailable", (info?.isConnected == true).toString())
        }
        runCatching { json.put("isNFCEnabled", NfcAdapter.getDefaultAdapter(context)?.isEnabled?.toString()) }
        return json
    }
}
