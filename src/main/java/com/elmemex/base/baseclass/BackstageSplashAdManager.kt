/*
 * Starts the splash ad screen again when the app comes back to the foreground after staying in the
 * background long enough. init registers an observer with LifecycleCallbacks. onBackground saves
 * the current time in SPUtil. onForeground ignores the two splash screens; for any other activity
 * it checks the saved ad switch and the elapsed time before starting the ad activity. Setting noAd
 * suppresses one such launch.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.content.Intent
import com.elmemex.base.ActivityList
import com.elmemex.base.util.SPUtil
import com.umeng.analytics.MobclickAgent

object BackstageSplashAdManager {

    private const val AD_APP_BACKGROUND_TIME = "app_back_time"
    var noAd = false

    private fun gotoSplashADActivity(activity: Activity) {
        if (SPUtil.getInstance().getBoolean("ad_splash_status") && needSplashAD()) {
            val cls = ActivityList.SplashActivityAD.cls
            if (cls != null) {
                try {
                    // The flag is consumed here: it is cleared after one launch is skipped, so the
                    // next qualifying return shows the ad.
                    if (noAd) {
                        noAd = false
                        return
                    }
                    activity.startActivity(Intent(activity, cls))
                } catch (e: Exception) {
                    MobclickAgent.reportError(activity, e)
                }
            }
        }
    }

    private fun needSplashAD(): Boolean {
        val backTime = SPUtil.getInstance().getLong(AD_APP_BACKGROUND_TIME, 0)
        // With the default 5-second period, a return 4,000 ms after backgrounding skips the ad and
        // 5,000 ms shows it. A background time that was never stored reads as 0, so it always
        // passes.
        return System.currentTimeMillis() - backTime >= SPUtil.getInstance().getLong("ad_spread_period", 5) * 1000
    }

    fun init() {
        LifecycleCallbacks.addObserver(observer)
    }

    private val observer: LifecycleCallbacks.Observer = object : LifecycleCallbacks.Observer {
        override fun onForeground(activity: Activity) {
            if (!listOf(ActivityList.SplashActivity.cls, ActivityList.SplashActivityAD.cls).contains(activity.javaClass))
                gotoSplashADActivity(activity)
        }

        override fun onBackground(activity: Activity) {
            SPUtil.getInstance().putLong(AD_APP_BACKGROUND_TIME, System.currentTimeMillis())
        }
    }
}
