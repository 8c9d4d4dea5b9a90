/*
 * Plants three pictures under per-app cache folders, two in one month and one in another. It
 * clears the shared FileContainer and starts FileManager so the photo-cleaning screen receives the
 * scan results. Once images completes, the card shows thumbnails. Tapping the card opens a list
 * grouped by month, newest first. Checking a month's title and deleting removes only that month's
 * files and updates FileContainer's garbageImage list and cachePhotoCount.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.ui.activity.FileScreenTests.row
import com.elmemex.cleaning.ui.activity.FileScreenTests.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class PhotoCleanActivityTest {
    @Test
    fun cardShowsThumbnailsAndTapListsPicturesByMonthWhereACheckedMonthIsDeleted() {
        val root = Environment.getExternalStorageDirectory()
        val march = listOf("Android/data/x/cache/1.jpg", "Android/data/x/cache/2.png").map { File(root, it) }
        val may = File(root, "Android/data/y/cache/3.jpg")
        (march + may).forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(100)) }
        // GregorianCalendar months start at 0, so 2 and 4 produce the 2024-03 and 2025-05 groups
        // asserted below.
        march.forEach { it.setLastModified(GregorianCalendar(2024, 2, 10).timeInMillis) }
        may.setLastModified(GregorianCalendar(2025, 4, 10).timeInMillis)

        // FileContainer is reached statically, so its contents can outlive a single test. It is
        // emptied before this scan.
        FileContainer.clear()
        val activity = Robolectric.buildActivity(PhotoCleanActivity::class.java).setup().get()
        // The scan starts after the screen exists, and the test waits on the screen's images
        // rather than on FileManager.
        FileManager.start()
        waitUntil { activity.images.isComplete }
        assertEquals((march + may).map { it.path }.sorted(), activity.images.map { it.absolutePath }.sorted())
        assertEquals("已发现 3 张", activity.findViewById<TextView>(R.id.isFind).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.smallLoding).visibility)
        val card = activity.findViewById<LinearLayout>(R.id.cards).getChildAt(0)
        assertEquals(3, card.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        card.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listView).visibility)
        val list = activity.findViewById<View>(R.id.listView).findViewById<RecyclerView>(R.id.recyclerView)
        // Title rows are 0 and 2, and file rows have no title view, so they read as empty: 2025-05
        // with one picture, then 2024-03 with two.
        assertEquals(listOf("2025-05", "", "2024-03", "", ""),
            (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.title)?.text?.toString() ?: "" })
        // Row 2 is the 2024-03 title, and its allChoose checks both pictures of that month.
        row(list, 2).findViewById<View>(R.id.allChoose).performClick()
        activity.findViewById<View>(R.id.delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(march.none { it.exists() } && may.exists())
        assertEquals(listOf(may.path), FileContainer.getFiles(FileType.garbageImage).map { it.absolutePath })
        assertEquals(1, FileContainer.cachePhotoCount.value)
        // Two rows remain: the 2025-05 title and its picture.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("已发现 1 张", activity.findViewById<TextView>(R.id.isFind).text.toString())
    }
}
