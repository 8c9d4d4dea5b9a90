/*
 * Checks the cooling screen. It shows the battery temperature from the shared broadcast and, on a
 * tap, stops background apps and reports how many it stopped. Two installed packages run as cached
 * processes, so the count is 2.
 */
package com.elmemex.cleaning.ui.activity

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.TextView
import com.elmemex.cleaning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ixravo.cpujkds.device_info"])
class CoolingActivityTest {
    @Test
    fun showsTemperaturesAndCountsTheStoppedApps() {
        // Sends the same battery state as the battery screen test, before the screen reads it.
        sendBatteryBroadcast()
        val context = RuntimeEnvironment.getApplication()
        listOf("com.game.one", "com.game.two").forEach { name ->
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        // Both processes are marked IMPORTANCE_CACHED, and both are counted in the stopped total.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(
            listOf("com.game.one", "com.game.two").map {
                RunningAppProcessInfo(it, 1, arrayOf(it)).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }
            })

        val activity = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        val info = activity.findViewById<TextView>(R.id.info).text.toString()
        // 365 tenths gives 36.5℃; the CPU value is not set by the test, so only the start of the
        // text is checked.
        assertTrue(info, info.startsWith("电池温度：36.5℃\nCPU温度："))
        activity.findViewById<Button>(R.id.action).performClick()
        assertEquals("已停止 2 个后台应用", activity.findViewById<TextView>(R.id.result).text.toString())
    }
}
