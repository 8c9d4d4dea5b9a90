/*
 * Checks that the battery info screen turns the battery broadcast into labelled rows.
 * sendBatteryBroadcast posts a sticky ACTION_BATTERY_CHANGED that the screen reads, and the
 * cooling test sends the same one.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.cleaning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The device_info singletons keep the values of their first read, so the tests that read them run
 * in a sandbox of their own (instrumentedPackages) and post the same battery state.
 */
fun sendBatteryBroadcast() = RuntimeEnvironment.getApplication().sendStickyBroadcast(
    Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly")
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
        .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
)

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ixravo.cpujkds.device_info"])
class BatteryInfoActivityTest {
    @Test
    fun showsTheBatteryRowsFromTheBatteryBroadcast() {
        // Because the broadcast is sticky, it is already there when the screen registers for it.
        sendBatteryBroadcast()
        val activity = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup().get()
        val rows = activity.findViewById<ViewGroup>(R.id.itemViews)
        // Waits up to 100 rounds of 20 ms for the rows to be added.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (rows.childCount > 0) break
            Thread.sleep(20)
        }
        // Maps each row's title to its value, so rows are found by their localized string.
        val shown = (0 until rows.childCount).associate {
            rows.getChildAt(it).findViewById<TextView>(R.id.parameterTitle).text.toString() to
                rows.getChildAt(it).findViewById<TextView>(R.id.parameter).text.toString()
        }
        assertEquals("Li-poly", shown[activity.getString(R.string.technology)])
        // Temperature arrives in tenths of a degree: 365 gives 36.5℃.
        assertEquals("36.5℃", shown[activity.getString(R.string.temperature)])
        assertEquals("4012 mV", shown[activity.getString(R.string.voltage)])
        // Level over scale: 40 / 50 = 80%.
        assertEquals("80%", shown[activity.getString(R.string.br)])
        // BATTERY_PLUGGED_USB is shown as USB.
        assertEquals("USB", shown[activity.getString(R.string.plugState)])
    }
}
