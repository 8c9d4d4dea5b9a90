/*
 * Checks the back behaviour of HomeActivity_CPU. Normally, back opens an AlertDialog whose
 * negative button keeps the screen and whose positive button finishes it. With a certain
 * BaseConstant.channel value, back finishes at once.
 */
package com.ixravo.cpujkds.activity

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeBackTest {
    /**
     * Waits after each test for FileContainer to report complete, so work started by the home
     * screen does not run on into the next test.
     */
    @After
    fun letTheScanEnd() = waitUntil { FileContainer.isComplete }

    /**
     * The dialog must be showing after back, and it must be dismissed once the button is clicked
     * and the looper idled.
     */
    private fun press(home: HomeActivity_CPU, button: Int) {
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backAsksCancelStaysConfirmFinishes() {
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        press(home, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(home.isFinishing)
        press(home, DialogInterface.BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
    }

    @Test
    fun huaweiExitsWithoutAsking() {
        // The channel is set before the activity is built.
        BaseConstant.channel = "_huawei"
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
