/*
 * Logging under a default tag, and a short toast shown with the fragment's context.
 */
package com.elmemex.base.util

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment

fun iLog(msg: String, tag: String = "elmemex") {
    Log.i(tag, msg)
}

fun Fragment.toast(msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
