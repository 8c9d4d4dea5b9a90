/*
 * Drives the clean tab inside the home activity. The tab shows counts from a scan, survives a scan
 * that ends after its view is gone, and gates its tiles on the all-files storage permission. Each
 * test first empties the storage, so only the files it makes are scanned. cleanTab waits for a
 * fresh scan before any assertion is made.
 */
package com.elmemex.cleaning.ui

import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.elmemex.cleaning.emptyStorage
import com.elmemex.cleaning.freshScan
import com.elmemex.cleaning.file.shortVideoPath
import com.elmemex.cleaning.make
import com.elmemex.cleaning.ui.activity.PhotoCleanActivity
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.waitUntil
import com.ixravo.cpujkds.activity.HomeActivity_CPU
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAppOpsManager
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CleanFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The clean tab as the home screen hosts it, after the scan. */
    private fun cleanTab(): View {
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        // Page 1 of the pager holds the clean tab.
        home.findViewById<ViewPager>(R.id.viewPage).currentItem = 1
        freshScan()
        // Activities started while the home screen opened are cleared, so the next started
        // activity is one caused by the test's own taps.
        shadowOf(app).clearNextStartedActivities()
        return home.findViewById<View>(R.id.startClean).rootView
    }

    @Test
    fun showsShortVideoAndJunkPictureCounts() {
        val root = emptyStorage()
        // A jpg in a cache folder and a png under ImageCache make the two junk pictures; the video
        // under the first short-video path makes the one short video.
        root.make("Pictures/cache/a.jpg")
        root.make("tmp/ImageCache/b.png")
        File(shortVideoPath[0]).make("v.mp4")
        val tab = cleanTab()
        // The label is set only after posted work runs, so the test waits for it instead of
        // reading it once.
        waitUntil { tab.findViewById<TextView>(R.id.shortVideoDescribe).text.toString() == "1个短视频" }
        assertEquals("2张垃圾图片", tab.findViewById<TextView>(R.id.pictureDescribe).text.toString())
    }

    @Test
    fun aScanEndingWhileTheTabHasNoViewShowsNoAd() {
        emptyStorage()
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        val tab = home.supportFragmentManager.fragments.first { it is CleanFragment }
        // Detaching removes the fragment's view but keeps the fragment, so the scan result reaches
        // a tab that has no view.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        // the ad is loaded in a coroutine, whose failure goes to the thread's handler
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            freshScan()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun tileOpensItsScreenOnlyWithStoragePermission() {
        emptyStorage()
        val tab = cleanTab()
        tab.findViewById<View>(R.id.picture).performClick()
        assertEquals(PhotoCleanActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // MODE_ERRORED for the manage-external-storage op makes the app see the all-files
        // permission as missing.
        Shadow.extract<ShadowAppOpsManager>(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED
        )
        tab.findViewById<View>(R.id.picture).performClick()
        assertEquals("缺少存储权限", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // AlertDialog button clicks reach their listener through a posted message, so the looper
        // is idled before the settings intent is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).nextStartedActivity.action)
    }
}
