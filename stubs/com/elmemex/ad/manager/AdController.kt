// Stand-in for the ad module's controller (an ad service, not rebuilt here): it shows no ad and
// leaves the containers empty.
package com.elmemex.ad.manager

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout

class AdController private constructor(private val builder: Builder) {
    fun show() {
        Log.i("AdController", "no ad for page ${builder.page}")
    }

    class Builder(val activity: Activity, val page: String) {
        var container: FrameLayout? = null
        var bannerContainer: FrameLayout? = null

        fun setContainer(container: FrameLayout?) = apply { this.container = container }
        fun setBannerContainer(container: FrameLayout?) = apply { bannerContainer = container }
        fun create() = AdController(this)
    }
}
