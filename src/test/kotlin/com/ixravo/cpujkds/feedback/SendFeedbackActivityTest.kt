/*
 * Checks the feedback screen. Blank text is refused with a toast and starts no screen. Real text
 * is handed to a chooser that wraps a send intent, and the back button finishes the screen.
 */
package com.ixravo.cpujkds.feedback

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixravo.cpujkds.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendFeedbackActivityTest {
    @Test
    fun refusesEmptyTextAndHandsOnTheText() {
        val activity = Robolectric.buildActivity(SendFeedbackActivity::class.java).setup().get()
        assertEquals("意见反馈", activity.findViewById<TextView>(R.id.titleText).text.toString())
        val send = activity.findViewById<TextView>(R.id.send)
        // Spaces alone count as empty, so the check ignores whitespace.
        activity.findViewById<EditText>(R.id.feedbackText).setText("   ")
        send.performClick()
        assertEquals("请先输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<EditText>(R.id.feedbackText).setText("works well")
        send.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent travels inside the chooser as EXTRA_INTENT, and the typed text is its
        // EXTRA_TEXT unchanged.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("works well", mail.getStringExtra(Intent.EXTRA_TEXT))

        activity.findViewById<View>(R.id.goBack).performClick()
        assertEquals(true, activity.isFinishing)
    }
}
