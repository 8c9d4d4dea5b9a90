/*
 * Checks the commonly used tab of the home screen: after a scan, each row shows the size or count
 * it stands for, and a tap opens its screen. The h800dp qualifier gives a tall screen, so the
 * RecyclerView lays out all five rows as children, which the test reads by index.
 */
package com.elmemex.cleaning.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.elmemex.cleaning.emptyStorage
import com.elmemex.cleaning.freshScan
import com.elmemex.cleaning.make
import com.elmemex.cleaning.ui.activity.AllFileActivity
import com.elmemex.cleaning.ui.activity.ApkActivity
import com.elmemex.cleaning.ui.activity.AppActivity2
import com.elmemex.cleaning.ui.activity.PhotoAndVideoManagerActivity
import com.elmemex.cleaning.utils.getSizeString
import com.ixravo.cpujkds.activity.HomeActivity_CPU
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class CommonlyFragmentTest {
    @Test
    fun rowsShowScannedSizesAndOpenTheirScreens() {
        val root = emptyStorage()
        root.make("DCIM/Camera/v.mp4", 3000)
        root.make("Download/w.mp4", 1000)
        root.make("Pictures/cache/p.jpg", 2048)
        root.make("Pictures/q.png", 1)
        root.make("Download/a.apk", 5000)
        root.make("Movies/x.mp4", 700)
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        // Page 2 of the pager holds this tab.
        home.findViewById<ViewPager>(R.id.viewPage).currentItem = 2
        freshScan()
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun describe(row: Int) = rows[row].findViewById<TextView>(R.id.describe).text.toString()
        // Row 1 adds p.jpg and q.png, 2048 + 1. Row 2 adds v.mp4 and w.mp4, 3000 + 1000, with
        // Movies/x.mp4 left out. Row 3 is the 5000-byte apk.
        assertEquals(2049L.getSizeString(), describe(1))
        assertEquals(4000L.getSizeString(), describe(2))
        assertEquals(5000L.getSizeString(), describe(3))
        assertEquals("1个应用", describe(4))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Cleared so that each click below is paired with the activity it starts.
        app.clearNextStartedActivities()
        val targets = listOf(AllFileActivity::class.java, PhotoAndVideoManagerActivity::class.java,
            PhotoAndVideoManagerActivity::class.java, ApkActivity::class.java, AppActivity2::class.java)
        val opened = rows.map { it.performClick(); app.nextStartedActivity }
        assertEquals(targets.map { it.name }, opened.map { it.component!!.className })
        // The photo and video rows open the same screen and differ only in the KEY extra.
        assertEquals(listOf("photo", "video"), opened.subList(1, 3).map { it.getStringExtra(PhotoAndVideoManagerActivity.KEY) })
    }
}
