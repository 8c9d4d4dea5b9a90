/*
 * size and the app lookup are worked out again on every read: size adds up the files' current
 * lengths, and label and icon each query the package manager again. A package that is not
 * installed makes the lookup null, so label falls back to packageName and icon is null.
 */
package com.elmemex.cleaning.bean

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import com.elmemex.base.BaseConstant
import java.io.File

/**
 * Junk files of one app (packageName) or of one known junk folder (title). size is the sum of
 * the files' lengths; label and icon are the app's, when it is installed.
 */
class GarbageBean {
    var title: String? = null
    var packageName: String? = null
    var garbageFile: ArrayList<File>? = null
    var isCheck = false

    val size: Long get() = garbageFile?.sumOf { it.length() } ?: 0L

    private val appInfo: ApplicationInfo?
        get() = packageName?.let {
            try {
                BaseConstant.application.packageManager.getApplicationInfo(it, 0)
            } catch (e: Exception) {
                null
            }
        }
    val label: String? get() = appInfo?.loadLabel(BaseConstant.application.packageManager)?.toString() ?: packageName
    val icon: Drawable? get() = appInfo?.loadIcon(BaseConstant.application.packageManager)
}
