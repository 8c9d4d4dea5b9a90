/*
 * Starts AboutActivity and checks the app name, the version string, the bar title and that the
 * icon has a drawable. It then taps the bar's back view and expects the activity to be finishing.
 */
package com.ixravo.cpujkds.activity

import android.widget.ImageView
import android.widget.TextView
import com.ixravo.cpujkds.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun showsNameVersionAndIcon() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("设备助手", activity.findViewById<TextView>(R.id.appName).text.toString())
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("关于我们", activity.findViewById<TextView>(R.id.barTitle).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_icon).drawable)
        // The screen finishes straight from the click, with no dialog and no looper idling in
        // between.
        activity.findViewById<ImageView>(R.id.barBack).performClick()
        assertEquals(true, activity.isFinishing)
    }
}
