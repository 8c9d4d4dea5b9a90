// Stand-in for the splash ad screen (an ad service, not rebuilt here): it shows no ad and closes at once.
package com.elmemex.ad.ui

import android.app.Activity
import android.os.Bundle

class SplashAdActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
