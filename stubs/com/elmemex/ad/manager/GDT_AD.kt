// Stand-in for the GDT ad network binding (an ad service, not rebuilt here): it only keeps the activity.
package com.elmemex.ad.manager

import android.app.Activity

class GDT_AD {
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }
}
