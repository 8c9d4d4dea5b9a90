/*
 * Walks through the file browser. The root lists folders and files, a folder row shows its item
 * count and opens the folder, a file row fires a view intent, and back returns to the parent.
 * activity.list and activity.current hold the shown entries and the open folder, and the test
 * reads them after each step.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AllFileActivityTest {
    @Test
    fun browsesFoldersOpensFilesAndGoesBackUp() {
        val root = Environment.getExternalStorageDirectory()
        val docs = File(root, "docs").apply { mkdirs() }
        File(docs, "a.txt").writeText("hello")
        File(root, "B.txt").writeText("b")

        val activity = Robolectric.buildActivity(AllFileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Other folders may exist at the root, so only the two made here are compared, in their
        // shown order.
        assertEquals(listOf("docs", "B.txt"), activity.list.map { it.fileName }.filter { it == "docs" || it == "B.txt" })
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val docsRow = list.findViewHolderForAdapterPosition(activity.list.indexOfFirst { it.fileName == "docs" })!!.itemView
        // A folder's size column shows how many entries it holds.
        assertEquals("1 项", docsRow.findViewById<TextView>(R.id.fileSize).text.toString())

        docsRow.performClick()
        // The looper is idled so that the opened folder's entries are in place before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(docs, activity.current)
        assertEquals(listOf("a.txt"), activity.list.map { it.fileName })
        assertEquals("docs", activity.findViewById<TextView>(R.id.contentText).text.toString())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        activity.onBackPressed()
        assertEquals(root, activity.current)
    }
}
