// Stand-in for the mobilehardware library's band module (no registry serves it): reads the
// baseband, build and kernel versions from android.os.Build and /proc/version.
package com.mobile.mobilehardware.band

import android.os.Build
import org.json.JSONObject
import java.io.File

class BandBean {
    var baseBand: String? = null
    var innerBand: String? = null
    var linuxBand: String? = null
}

object BandHelper {
    @JvmStatic
    fun mobGetBandInfo(): JSONObject = JSONObject()
        .put("baseBand", Build.getRadioVersion())
        .put("innerBand", Build.DISPLAY)
        .put("linuxBand", runCatching { File("/proc/version").readText().trim() }.getOrNull() ?: System.getProperty("os.version"))
}
