// Stand-in for the mobilehardware library's root check (no registry serves it): looks for an su
// binary on the usual system paths.
package com.mobile.mobilehardware.root

import android.content.Context
import java.io.File

object RootHelper {
    @JvmStatic
    fun mobileRoot(context: Context): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su").any { File(it).exists() }
}
