/*
 * Path, name, size and modified time are read from file once, at construction; the other fields
 * start empty and are filled in by whoever builds the bean.
 */
package com.elmemex.cleaning.bean

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File

/**
 * An installed app (isApp) or an apk file; file is its apk.
 */
class AppBean(val file: File) : FileBean() {
    var isApp = false
    var isInstall = false
    var packageName: String? = null
    var label: String? = null
    var versionName: String? = null
    var iconDrawable: Drawable? = null
    var iconBitmap: Bitmap? = null
    var otherSize: Long = 0

    init {
        absolutePath = file.absolutePath
        fileName = file.name
        fileSize = file.length()
        fileLastModified = file.lastModified()
    }
}
