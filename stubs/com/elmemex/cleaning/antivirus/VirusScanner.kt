/*
 * A null PackageInfo also counts as at risk.
 */
package com.elmemex.cleaning.antivirus

import android.content.pm.PackageInfo

/**
 * Stand-in for an antivirus engine, which can't be had here: it flags an installed app or an apk
 * file whose package carries no signing certificate (read with PackageManager.GET_SIGNATURES), or
 * whose apk can't be read at all. It knows no virus signatures.
 */
object VirusScanner {
    fun isAtRisk(info: PackageInfo?): Boolean = info?.signatures.isNullOrEmpty()
}
