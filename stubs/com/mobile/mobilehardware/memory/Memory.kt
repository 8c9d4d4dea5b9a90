// Stand-in for the mobilehardware library's memory module (no registry serves it): RAM from
// ActivityManager, storage from StatFs on external storage, all in GB.
package com.mobile.mobilehardware.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import org.json.JSONObject
import java.util.Locale

class MemoryBean {
    var ramMemoryTotal: String? = null
    var ramMemoryAvailable: String? = null
    var sdCardMemoryTotal: String? = null
    var sdCardMemoryAvailable: String? = null
}

object MemoryHelper {
    private fun gb(bytes: Long) = String.format(Locale.US, "%.2f GB", bytes / 1073741824.0)

    @JvmStatic
    fun getMemoryInfo(context: Context): JSONObject {
        val json = JSONObject()
        val mi = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mi)
        json.put("ramMemoryTotal", gb(mi.totalMem)).put("ramMemoryAvailable", gb(mi.availMem))
        runCatching {
            val fs = StatFs(Environment.getExternalStorageDirectory().path)
            json.put("sdCardMemoryTotal", gb(fs.totalBytes)).put("sdCardMemoryAvailable", gb(fs.availableBytes))
        }
        return json
    }
}
