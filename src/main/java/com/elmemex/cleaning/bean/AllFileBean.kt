/*
 * Adds display values that are computed again on every read: an icon picked from the name and
 * kind, the modified time in the default locale, and a readable size.
 */
package com.elmemex.cleaning.bean

import com.elmemex.cleaning.utils.fileIconOf
import com.elmemex.cleaning.utils.getSizeString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A file or folder row. dirCount is the number of children of a folder.
 */
open class AllFileBean : FileBean() {
    var isFile = true
    var dirCount = 0

    val fileIcon: Int get() = fileIconOf(fileName, isFile)
    val fileDate: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(fileLastModified))

    /**
     * The JvmName keeps this getter from clashing with the explicit getFileSizeString method,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("fileSizeString")
    val fileSizeString: String get() = getSizeString(fileSize)

    fun getFileSizeString(): String = fileSizeString
}
