/*
 * Checks that returning to the app shows the splash ad only when the stored switch is on and the
 * app has been away long enough. Each pause().stop().restart() cycle sends the activity to the
 * back and then brings it forward again. Between stop and restart, the test rewrites the stored
 * back time to stand for a long or a short absence.
 */
package com.elmemex.base.baseclass

import com.elmemex.ad.ui.SplashAdActivity
import com.elmemex.base.util.SPUtil
import com.ixravo.cpujkds.activity.AboutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackstageSplashAdManagerTest {
    private val sp = SPUtil.getInstance()

    /**
     * Turns the switch off after each test so that a later test does not start with it on.
     */
    @After
    fun switchOff() = sp.putBoolean("ad_splash_status", false)

    @Test
    fun splashAdOnlyWhenBackAfterThePeriodWithTheSwitchOn() {
        sp.putBoolean("ad_splash_status", true)
        val controller = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val shadow = shadowOf(controller.get())
        controller.pause().stop().restart()
        // The first return may already have started an activity, so the queue is cleared and only
        // the second, quick return is checked for no splash.
        shadow.clearNextStartedActivities()
        controller.pause().stop().restart()
        assertNull(shadow.nextStartedActivity)

        controller.pause().stop()
        // A back time 5000 ms in the past counts as a long enough absence, so the restart starts
        // SplashAdActivity.
        sp.putLong("app_back_time", System.currentTimeMillis() - 5000)
        controller.restart()
        assertEquals(SplashAdActivity::class.java.name, shadow.nextStartedActivity.component?.className)

        controller.pause().stop()
        sp.putLong("app_back_time", 0)
        sp.putBoolean("ad_splash_status", false)
        controller.restart()
        assertNull(shadow.nextStartedActivity)
    }
}
