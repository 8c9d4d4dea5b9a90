/*
 * year and month build a new Calendar from fileLastModified on every read, in the default time
 * zone, so they follow later changes to it, while group keeps whatever value was last set.
 */
package com.elmemex.cleaning.bean

import java.util.Calendar

/**
 * A file found on the phone. year, month (zero-based) and group (year * 12 + month) come from
 * the last-modified time; group stays null until the scanner or a screen sets it.
 */
open class FileBean {
    var absolutePath: String = ""
    var fileName: String = ""
    var fileSize: Long = 0
    var fileLastModified: Long = 0
    var isCheck = false
    var group: Int? = null

    private val calendar: Calendar
        get() = Calendar.getInstance().apply { timeInMillis = fileLastModified }
    val year: Int get() = calendar.get(Calendar.YEAR)
    val month: Int get() = calendar.get(Calendar.MONTH)
}
