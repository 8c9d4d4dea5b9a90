/*
 * Each entry's cls starts out null and is mutable, so it stays null until the app assigns a class
 * to it.
 */
package com.elmemex.base

import android.app.Activity

/**
 * Screens the base module starts without knowing their classes; the app fills in those it has.
 */
enum class ActivityList(var cls: Class<out Activity>? = null) {
    SplashActivity,
    SplashActivityAD
}
