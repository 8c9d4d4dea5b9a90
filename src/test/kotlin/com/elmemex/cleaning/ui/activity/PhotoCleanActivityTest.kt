package com.elmemex.cleaning.ui.activity

import android.os.Environment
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoCleanActivityTest {
    @Test
    fun cardGrowsWithTheScanAndCheckedMonthIsDeleted() {
        val root = Environment.getExternalStorageDirectory()
        val junk = listOf("Android/data/x/cache/1.jpg", "Android/data/x/cache/2.png").map { File(root, it) }
        junk.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(100)) }

        FileContainer.clear()
        val activity = Robolectric.buildActivity(PhotoCleanActivity::class.java).setup().get()
        FileManager.start()
        waitUntil { activity.images.isComplete }
        assertEquals(junk.map { it.path }.sorted(), activity.images.map { it.absolutePath }.sorted())
        assertEquals("已发现 2 张", activity.findViewById<TextView>(R.id.isFind).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.smallLoding).visibility)

        activity.findViewById<LinearLayout>(R.id.cards).getChildAt(0).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listView).visibility)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(3, list.adapter!!.itemCount)
        row(list, 0).findViewById<View>(R.id.allChoose).performClick()
        activity.findViewById<View>(R.id.delete).performClick()
        assertTrue(junk.none { it.exists() })
        assertEquals(0, activity.images.size)
        assertEquals(0, FileContainer.getFiles(FileType.garbageImage).size)
        assertEquals("已发现 0 张", activity.findViewById<TextView>(R.id.isFind).text.toString())
    }
}
