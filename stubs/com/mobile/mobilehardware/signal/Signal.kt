// Stand-in for the mobilehardware library's signal module (no registry serves it): the Wi-Fi
// connection from WifiManager and the addresses of the network interfaces.
package com.mobile.mobilehardware.signal

import android.content.Context
import android.net.wifi.WifiManager
import org.json.JSONObject
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface

class SignalBean {
    var bssid: String? = null
    var ssid: String? = null
    var ipAddress: String? = null
    var ipAddressIpv6: String? = null
    var macAddress: String? = null
    var linkSpeed: String? = null
}

object SignalHelper {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun mobGetNetRssi(context: Context): JSONObject {
        val json = JSONObject()
        val addresses = runCatching {
            NetworkInterface.getNetworkInterfaces().toList().filter { !it.isLoopback }.flatMap { it.inetAddresses.toList() }
        }.getOrNull() ?: emptyList()
        json.put("ipAddress", addresses.firstOrNull { it is Inet4Address }?.hostAddress)
        json.put("ipAddressIpv6", addresses.firstOrNull { it is Inet6Address }?.hostAddress?.substringBefore('%'))
        runCatching {
            val info = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            json.put("bssid", info.bssid).put("ssid", info.ssid).put("macAddress", info.macAddress)
            if (info.linkSpeed > 0) json.put("linkSpeed", "${info.linkSpeed} Mbps")
        }
        return json
    }
}
