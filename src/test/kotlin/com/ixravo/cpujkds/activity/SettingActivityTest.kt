/*
 * Checks that each settings row starts its own screen and that the back button closes the screen;
 * clicks go through the views, and started activities are matched by class name.
 */
package com.ixravo.cpujkds.activity

import android.view.View
import com.elmemex.base.AgreementContentActivity
import com.elmemex.base.WebViewActivity
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.feedback.SendFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun rowsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        // Drops whatever setup started, so the first click is matched against its own screen.
        shadow.clearNextStartedActivities()
        val rows = mapOf(
            R.id.aboutUs to AboutActivity::class.java,
            R.id.feedback to SendFeedbackActivity::class.java,
            R.id.fuwu to AgreementContentActivity::class.java,
            R.id.yinsi to WebViewActivity::class.java
        )
        for ((row, screen) in rows) {
            activity.findViewById<View>(row).performClick()
            // nextStartedActivity takes one intent off the queue, so a row that started two would
            // throw every later row out of line.
            assertEquals(screen.name, shadow.nextStartedActivity.component?.className)
        }
        activity.findViewById<View>(R.id.barBack).performClick()
        assertEquals(true, activity.isFinishing)
    }
}
