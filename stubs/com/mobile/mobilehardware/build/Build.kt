// Stand-in for the mobilehardware library's build module (no registry serves it): the values
// of android.os.Build and the kernel version.
package com.mobile.mobilehardware.build

import android.os.Build
import org.json.JSONObject

class BuildBean {
    var board: String? = null
    var bootloader: String? = null
    var brand: String? = null
    var device: String? = null
    var display: String? = null
    var fingerprint: String? = null
    var hardware: String? = null
    var host: String? = null
    var id: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var product: String? = null
    var radio: String? = null
    var serial: String? = null
    var tags: String? = null
    var osVersion: String? = null
    var securityPatch: String? = null
    var sdkInt: String? = null
    var releaseVersion: String? = null
}

object BuildHelper {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun mobGetBuildInfo(): JSONObject = JSONObject()
        .put("board", Build.BOARD).put("bootloader", Build.BOOTLOADER).put("brand", Build.BRAND)
        .put("device", Build.DEVICE).put("display", Build.DISPLAY).put("fingerprint", Build.FINGERPRINT)
        .put("hardware", Build.HARDWARE).put("host", Build.HOST).put("id", Build.ID)
        .put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL).put("product", Build.PRODUCT)
        .put("radio", Build.getRadioVersion()).put("serial", Build.SERIAL).put("tags", Build.TAGS)
        .put("osVersion", System.getProperty("os.version")).put("securityPatch", Build.VERSION.SECURITY_PATCH)
        .put("sdkInt", Build.VERSION.SDK_INT.toString()).put("releaseVersion", Build.VERSION.RELEASE)
}
