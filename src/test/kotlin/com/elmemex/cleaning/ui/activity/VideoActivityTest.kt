/*
 * Tests the camera-folder video list, which VideoActivity builds in the background into listData.
 * Each month title (TitleBean_Group) is followed by that month's videos (AllFileBean). The first
 * test opens a video and deletes a checked month through the confirmation dialog. The second
 * checks that a video selected both by its own box and by a select-all control is counted once.
 * stack is expected to be empty whenever nothing is checked and after a deletion finishes.
 */
package com.elmemex.cleaning.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.emptyStorage
import com.elmemex.cleaning.make
import com.elmemex.cleaning.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    /**
     * Works like FileScreenTests.waitUntil but with 200 rounds of 25 ms. It returns without
     * failing on timeout, leaving the assertions that follow to report it.
     */
    private fun until(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun listsCameraVideosByMonthOpensAndDeletesChecked() {
        val dir = File(Constant.CAMERA).apply { mkdirs() }
        fun video(name: String, month: Int) = File(dir, name).apply {
            writeBytes(ByteArray(8))
            // Calendar months start at 0, so 4 and 5 are May and June. set keeps the current time
            // of day.
            setLastModified(Calendar.getInstance().apply { set(2024, month, 10) }.timeInMillis)
        }
        val may = video("may.mp4", 4)
        val june = video("june.3gp", 5)
        // A picture in the same folder must stay out of the video list.
        File(dir, "photo.jpg").writeBytes(ByteArray(4))

        val activity = Robolectric.buildActivity(
            VideoActivity::class.java, Intent().putExtra(VideoActivity.KEY, VideoActivity.VALUE_CAMERA)
        ).setup().get()
        // The four rows are the May title, may.mp4, the June title and june.3gp, oldest month
        // first, so row 3 is june.3gp.
        until { activity.listData.size == 4 }
        val rows = activity.listData
        assertEquals("May 2024", (rows[0] as TitleBean_Group).title)
        assertEquals(may.absolutePath, (rows[1] as AllFileBean).absolutePath)
        assertEquals("June 2024", (rows[2] as TitleBean_Group).title)

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping a video row opens it with ACTION_VIEW through a content URI rather than a file
        // path.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("content", open.data?.scheme)

        // The allChoose box on the May title checks every video of that month, which here is one.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.allChoose).performClick()
        val clean = activity.findViewById<Button>(R.id.clean)
        assertEquals("删除视频(1)", clean.text.toString())
        clean.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the May group to disappear, leaving three rows, and for stack to empty.
        until { activity.listData.size == 3 && activity.stack.isEmpty() }
        assertFalse(may.exists())
        assertTrue(june.exists())
        assertEquals(3, activity.listData.size)
    }

    @Test
    fun aVideoCheckedByItsRowTitleAndAllCountsOnce() {
        // Both videos are dated in one month, so listData holds one title and two video rows.
        val march = Calendar.getInstance().apply { set(2024, 2, 10) }.timeInMillis
        val root = emptyStorage()
        listOf("a.mp4", "b.mp4").forEach { root.make("DCIM/Camera/$it").setLastModified(march) }
        val activity = Robolectric.buildActivity(
            VideoActivity::class.java, Intent().putExtra(VideoActivity.KEY, VideoActivity.VALUE_CAMERA)
        ).setup().get()
        until { activity.listData.size == 3 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        fun click(row: Int, id: Int) {
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
        }
        // The select-all control is looked up from the activity, unlike the title row's own
        // allChoose that is clicked at the end.
        val all = activity.findViewById<View>(R.id.allChoose)
        val clean = activity.findViewById<Button>(R.id.clean)
        click(1, R.id.fileCheck)
        all.performClick()
        // a.mp4 was already checked through its row, yet the count is 2 for two videos, not 3.
        assertEquals("删除视频(2)", clean.text.toString())
        // A second press clears every check, which hides the bottom bar and empties stack.
        all.performClick()
        assertTrue(activity.stack.isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomButton).visibility)
        click(1, R.id.fileCheck)
        click(0, R.id.allChoose)
        // Checking the video first and then its title still counts each video once.
        assertEquals("删除视频(2)", clean.text.toString())
    }
}
