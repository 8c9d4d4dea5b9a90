/*
 * Checks the app manager screen. User apps are listed with label, version and size, system apps
 * are left out, and a tap asks to uninstall. The list also drops a package that was removed while
 * the screen was paused. The list loads through RxJava's io scheduler, which the test swaps for a
 * trampoline during setup.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.FileScreenTests.row
import com.elmemex.cleaning.ui.fragment.SoftwareManagerFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppActivity2Test {
    @Test
    fun userAppsShownSystemAppsLeftOutTapAsksToUninstall() {
        val context = RuntimeEnvironment.getApplication()
        // Each app's sourceDir points at this 2048-byte file, which gives the 2.00KB size checked
        // below.
        val apk = File(context.cacheDir, "base.apk").apply { writeBytes(ByteArray(2048)) }
        // Flags of 0 make a user app; FLAG_SYSTEM marks the app that is expected to be left out.
        listOf("com.test.notes" to 0, "com.test.system" to ApplicationInfo.FLAG_SYSTEM).forEach { (name, flags) ->
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                versionName = "1.2"
                applicationInfo = ApplicationInfo().apply {
                    packageName = name
                    this.flags = flags
                    sourceDir = apk.path
                    // The label is the last part of the package name, so notes is expected.
                    nonLocalizedLabel = name.substringAfterLast('.')
                }
            })
        }
        // The list is loaded on the calling thread, so it is whole once the main looper is idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The handler is reset in finally, so later RxJava use in the run gets the real io
        // scheduler even if setup throws.
        val controller = try {
            Robolectric.buildActivity(AppActivity2::class.java).setup()
        } finally {
            RxJavaPlugins.reset()
        }
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as SoftwareManagerFragment
        assertEquals(emptyList<String>(), fragment.apps.filter { it.packageName == "com.test.system" })

        val position = fragment.apps.indexOfFirst { it.packageName == "com.test.notes" }
        val item = row(activity.findViewById<RecyclerView>(R.id.recyclerView)!!, position)
        // The name, version and size are shown in fileName, fileDate and fileSize.
        assertEquals("notes", item.findViewById<TextView>(R.id.fileName).text.toString())
        assertEquals("1.2", item.findViewById<TextView>(R.id.fileDate).text.toString())
        assertEquals("2.00KB", item.findViewById<TextView>(R.id.fileSize).text.toString())
        item.performClick()
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        // The uninstall intent carries a package: URI for the tapped app.
        assertEquals("package:com.test.notes", uninstall.dataString)

        shadowOf(context.packageManager).deletePackage("com.test.notes")
        // Pausing and then resuming reloads the list, so the deleted package is gone.
        controller.pause().resume()
        assertEquals(emptyList<String>(), fragment.apps.filter { it.packageName == "com.test.notes" })
    }
}
