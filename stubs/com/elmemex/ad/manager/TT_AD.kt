// Stand-in for the TouTiao ad network binding (an ad service, not rebuilt here): it only keeps the activity.
package com.elmemex.ad.manager

import android.app.Activity

class TT_AD {
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }
}
