/*
 * Runs junk cleaning end to end. CleanActivity scans the storage and opens CleanDetailsActivity,
 * whose grouped list comes from CleanFragment.listData. A tap on clean deletes the chosen files
 * and opens CompleteActivity with the freed size. The second test drives the running total through
 * onCheckItem with an empty list.
 */
package com.elmemex.cleaning.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.emptyStorage
import com.elmemex.cleaning.make
import com.elmemex.cleaning.ui.activity.CleanActivity
import com.elmemex.cleaning.ui.activity.CleanDetailsActivity
import com.elmemex.cleaning.ui.activity.CompleteActivity
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.waitUntil
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CleanJunkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun scansGroupsCleansAndShowsTheSize() {
        val root = emptyStorage()
        val pack = "com.test.junk"
        // The package is installed so that the scan finds an app of that name; its android/data
        // folder then makes the single bean of the first group.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pack
            applicationInfo = ApplicationInfo().apply { packageName = pack }
        })
        // 300 bytes of cache and a 200-byte .log are expected as junk, while c.txt of 100 bytes is
        // expected to stay.
        val appCache = root.make("android/data/$pack/cache/img/a.dat", 300)
        val appLog = root.make("android/data/$pack/files/b.log", 200)
        val kept = root.make("android/data/$pack/files/c.txt")
        // Constant's entries are pairs whose second part is a folder path. Two 100-byte xlog files
        // go in one of them, and the Weibo ad cache and video cache get 50 and 70 bytes.
        val xlog = listOf(File(Constant.xlog.second).make("1.xlog"), File(Constant.xlog.second).make("2.xlog"))
        val weiboAd = File(Constant.wbadcache.second).make("ad.dat", 50)
        val video = File(Constant.weibo_video_cache_new.second).make("v.dat", 70)

        Robolectric.buildActivity(CleanActivity::class.java).setup()
        var next: Intent? = null
        // Holds on to the first started activity, because reading nextStartedActivity removes it
        // from the queue.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(CleanDetailsActivity::class.java.name, next!!.component!!.className)

        val groups = CleanFragment.listData
        assertEquals(listOf("缓存与日志", "垃圾文件", "广告垃圾"), groups.map { it.first })
        // one bean a package, one a listed title; titles with 广告 are ad junk
        assertEquals(listOf(pack), groups[0].second.map { it.packageName })
        assertEquals(setOf(appCache, appLog), groups[0].second[0].garbageFile!!.toSet())
        assertEquals(listOf("微信日志", "微博视频缓存"), groups[1].second.map { it.title })
        assertEquals(xlog.toSet(), groups[1].second[0].garbageFile!!.toSet())
        assertEquals(listOf("微博广告"), groups[2].second.map { it.title })

        val details = Robolectric.buildActivity(CleanDetailsActivity::class.java, next).setup().get()
        val list = details.findViewById<QMUIStickySectionLayout>(R.id.section_layout).recyclerView
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        fun title(row: View) = row.findViewById<TextView>(R.id.title).text.toString()
        // Only header rows hold a content view, which is how headers are told apart from item
        // rows.
        val headers = rows().mapNotNull { it.findViewById<View>(R.id.content) }
        assertEquals(listOf("缓存与日志", "垃圾文件", "广告垃圾"), headers.map(::title))
        // the first group whole, then one row of the second, opened by a tap on its header
        headers[0].findViewById<View>(R.id.imageSelect).performClick()
        headers[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("缓存与日志", "垃圾文件", "微信日志", "微博视频缓存", "广告垃圾"), rows().map(::title))
        // Checking 微信日志 adds its two xlog files; a second tap on the header of 垃圾文件 then closes
        // that group again.
        rows().first { title(it) == "微信日志" }.findViewById<View>(R.id.imageSelect).performClick()
        rows().first { title(it) == "垃圾文件" }.findViewById<View>(R.id.content).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("缓存与日志", "垃圾文件", "广告垃圾"), rows().map(::title))
        // 700 bytes: the app cache and log from the first group plus the two 100-byte xlog files.
        // kept, the ad cache and the video cache are not checked.
        val total = 300L + 200 + 100 + 100
        val clean = details.findViewById<TextView>(R.id.clean)
        assertEquals("清理 " + total.getSizeString(), clean.text.toString())
        clean.performClick()
        // Waits for the checked files to disappear, then confirms that the unchecked ones still
        // exist.
        waitUntil { (xlog + appCache + appLog).none { it.exists() } }
        assertTrue(kept.exists() && weiboAd.exists() && video.exists())
        assertTrue(details.isFinishing)

        val done = shadowOf(app).nextStartedActivity
        // The freed size reaches CompleteActivity as a long extra, and its label shows the same
        // 700 bytes.
        assertEquals(total, done.getLongExtra(CompleteActivity.SIZE_KEY, 0))
        val complete = Robolectric.buildActivity(CompleteActivity::class.java, done).setup().get()
        assertEquals("已清理 " + total.getSizeString(), complete.findViewById<TextView>(R.id.completeSize).text.toString())
    }

    @Test
    fun checkingAndUncheckingRowsKeepsTheRunningTotal() {
        val root = emptyStorage()
        val a = GarbageBean().apply { garbageFile = arrayListOf(root.make("a", 1000)) }
        val b = GarbageBean().apply { garbageFile = arrayListOf(root.make("b", 24)) }
        // An empty shared list leaves only what onCheckItem adds.
        CleanFragment.listData.clear()
        val details = Robolectric.buildActivity(CleanDetailsActivity::class.java).setup().get()
        val clean = details.findViewById<TextView>(R.id.clean)
        val bottom = details.findViewById<View>(R.id.bottomButton)
        assertEquals(View.GONE, bottom.visibility)
        details.onCheckItem(a, true)
        details.onCheckItem(b, true)
        // 1000 + 24 = 1024 bytes, exactly 1.00KB; unchecking a leaves 24B.
        assertEquals("清理 1.00KB", clean.text.toString())
        details.onCheckItem(a, false)
        assertEquals("清理 24B", clean.text.toString())
        details.onCheckItem(b, false)
        // With nothing checked, the bottom bar is hidden and a tap on clean does not finish the
        // screen.
        assertEquals(View.GONE, bottom.visibility)
        clean.performClick()
        assertFalse(details.isFinishing)
    }
}
