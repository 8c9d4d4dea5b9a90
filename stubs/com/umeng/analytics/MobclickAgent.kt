// Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt here): events and errors
// go to the log only.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Log.i("MobclickAgent", "event $eventId")
    }

    @JvmStatic
    fun reportError(context: Context?, e: Throwable) {
        Log.e("MobclickAgent", "error", e)
    }
}
