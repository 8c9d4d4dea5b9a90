/*
 * Reading application before it is assigned throws, because it is lateinit; mainHandler posts work
 * to the main thread from any thread.
 */
package com.elmemex.base

import android.app.Application
import android.os.Handler
import android.os.Looper

/**
 * Filled once by the Application at start, then read by the whole app.
 */
object BaseConstant {
    lateinit var application: Application
    val mainHandler = Handler(Looper.getMainLooper())
    var channel = ""
    var versionName = ""
    var appName = ""
}
