/*
 * Drives three file-list screens under Robolectric against real files placed in the emulated
 * storage. Each test plants matching and non-matching files, starts one screen, and waits for its
 * background scan to fill the adapter. It then checks the total line, checks the first row and
 * deletes it. The private helpers create sized files and read the total label, while row and
 * waitUntil come from FileScreenTests. Rows must only be touched after waiting, because the
 * adapter is filled after setup returns.
 */
package com.elmemex.cleaning.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.shortVideoPath
import com.elmemex.cleaning.ui.activity.FileScreenTests.row
import com.elmemex.cleaning.ui.activity.FileScreenTests.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class FileListActivityTest {
    /**
     * Sets the length without writing any data, so the reported size comes only from the requested
     * byte count. Parent folders are created first because the screens look inside nested paths.
     */
    private fun file(path: File, size: Long) = path.apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    private fun total(activity: FileListActivity) = activity.findViewById<TextView>(R.id.total).text.toString()

    /** Checks the first row and deletes it. */
    private fun deleteFirst(activity: FileListActivity) {
        row(activity.findViewById<RecyclerView>(R.id.recyclerView)!!, 0).findViewById<android.view.View>(R.id.fileCheck).performClick()
        activity.findViewById<android.view.View>(R.id.delete).performClick()
    }

    @Test
    fun shortVideosFoundShownAndDeleted() {
        // 3000 bytes is shown as 2.93KB because 3000 / 1024 is about 2.9297, rounded to two
        // places.
        val video = file(File(shortVideoPath[0], "a.mp4"), 3000)
        // The .txt file sits in the same folder and must not be counted.
        file(File(shortVideoPath[0], "b.txt"), 10)
        val activity = Robolectric.buildActivity(ShortVideoDesActivity::class.java).setup().get()
        waitUntil { activity.adapter.itemCount == 1 }
        assertEquals("共 1 项，2.93KB", total(activity))
        deleteFirst(activity)
        assertFalse(video.exists())
        assertEquals("共 0 项，0B", total(activity))
    }

    @Test
    fun apksOnStorageFoundOpenedAndDeleted() {
        val root = Environment.getExternalStorageDirectory()
        // The nested x/y path and the .txt neighbour check that the scan descends into subfolders
        // and keeps only .apk files. 2048 + 1024 = 3072 bytes gives 3.00KB.
        file(File(root, "Download/a.apk"), 2048)
        file(File(root, "x/y/b.apk"), 1024)
        file(File(root, "Download/c.txt"), 1024)
        val activity = Robolectric.buildActivity(ApkActivity::class.java).setup().get()
        waitUntil { activity.adapter.itemCount == 2 }
        assertEquals("共 2 项，3.00KB", total(activity))
        // The test does not fix the row order, so the expected file is read from the adapter
        // before its row is tapped.
        val first = activity.adapter.getData()[0]
        row(activity.findViewById<RecyclerView>(R.id.recyclerView)!!, 0).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.data.toString().endsWith(first.fileName))
        deleteFirst(activity)
        assertFalse(File(first.absolutePath).exists())
        assertEquals(1, activity.adapter.itemCount)
    }

    @Test
    fun slimmingListsFilesOf15MiBAndUp() {
        val root = Environment.getExternalStorageDirectory()
        // 15L shl 20 is 15,728,640 bytes, exactly 15 MiB. The second file is one byte short, which
        // shows the threshold is inclusive.
        val big = file(File(root, "Movies/big.mkv"), 15L shl 20)
        file(File(root, "Movies/small.mkv"), (15L shl 20) - 1)
        val activity = Robolectric.buildActivity(PhoneLoseActivity::class.java).setup().get()
        // This screen marks the end of its scan by dismissing its dialog rather than through the
        // item count, so the test polls the latest dialog.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(listOf("big.mkv"), activity.adapter.getData().map { it.fileName })
        assertEquals("共 1 项，15.00MB", total(activity))
        deleteFirst(activity)
        assertFalse(big.exists())
        assertEquals(0, activity.adapter.itemCount)
    }
}
