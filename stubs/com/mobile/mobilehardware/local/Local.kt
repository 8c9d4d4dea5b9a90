// Stand-in for the mobilehardware library's locale module (no registry serves it): the default
// Locale's country and language.
package com.mobile.mobilehardware.local

import org.json.JSONObject
import java.util.Locale

class LocalBean {
    var country: String? = null
    var language: String? = null
}

object LocalHelper {
    @JvmStatic
    fun mobGetMobLocal(): JSONObject =
        JSONObject().put("country", Locale.getDefault().country).put("language", Locale.getDefault().language)
}
