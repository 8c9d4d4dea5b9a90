/*
 * Feeds the shadowed ActivityManager a set of running processes and a free-memory figure, then
 * starts the accelerate screen. The memory figure is changed before the action button is pressed,
 * so the result can show values from before and after. The process helper installs each named
 * package with or without FLAG_SYSTEM, so every process has an entry in the package manager.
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StrongAccelerateActivityTest {
    private fun process(name: String, importance: Int, system: Boolean = false): RunningAppProcessInfo {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
        return RunningAppProcessInfo(name, 1, arrayOf(name)).apply { this.importance = importance }
    }

    @Test
    fun stopsBackgroundUserAppsAndShowsMemoryBeforeAndAfter() {
        val context = RuntimeEnvironment.getApplication()
        val am = shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // Of the five processes, only the cached and service user apps are counted as stopped. The
        // foreground one, the system one and this app's own process are left, giving 2 in the
        // result.
        am.setProcesses(listOf(
            process("com.user.cached", RunningAppProcessInfo.IMPORTANCE_CACHED),
            process("com.user.service", RunningAppProcessInfo.IMPORTANCE_SERVICE),
            process("com.user.front", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
            process("com.system.cached", RunningAppProcessInfo.IMPORTANCE_CACHED, system = true),
            RunningAppProcessInfo(context.packageName, 1, arrayOf(context.packageName))
                .apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // 300L shl 20 is 314,572,800 bytes, shown as 300.00MB.
        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 300L shl 20 })

        val activity = Robolectric.buildActivity(StrongAccelerateActivity::class.java).setup().get()
        assertEquals("可用内存：300.00MB", activity.findViewById<TextView>(R.id.info).text.toString())
        // Raising the figure before the click makes the after value 500.00MB.
        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 500L shl 20 })
        activity.findViewById<Button>(R.id.action).performClick()
        assertEquals("已停止 2 个后台应用\n可用内存：300.00MB → 500.00MB",
            activity.findViewById<TextView>(R.id.result).text.toString())
        // The shadow keeps the package most recently passed to killBackgroundProcesses, so
        // com.user.service is the last one stopped.
        assertEquals("com.user.service", am.backgroundPackage)
    }
}
