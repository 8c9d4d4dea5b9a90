/*
 * Starts the activity with the flag true and inspects the first page of its ViewPager, a
 * QQAndWeFileFragment that lists pictures from Constant.WE_SAVE_PIC. The fragment keeps a map from
 * month keys to row lists. The test reads that map before and after deleting one month through its
 * title row.
 */
package com.elmemex.cleaning.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.MySimpViewPageAdapter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.ui.activity.FileScreenTests.row
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment
import com.elmemex.cleaning.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WeChatAndQQCleanActivityTest {
    private fun file(dir: String, name: String, month: Int) = File(dir, name).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(1024))
        // Calendar.set keeps the current time of day; only the year, month index and day change.
        setLastModified(Calendar.getInstance().apply { set(2024, month, 10) }.timeInMillis)
    }

    @Test
    fun weChatPicturesByMonthNewestFirstTitleChecksItsMonthForDeletion() {
        val january = file(Constant.WE_SAVE_PIC, "a.jpg", Calendar.JANUARY)
        val march = file(Constant.WE_SAVE_PIC, "b.png", Calendar.MARCH)
        // The video in the same folder is left out of the picture page, so the total is 2 items of
        // 1024 bytes, shown as 2.00KB.
        file(Constant.WE_SAVE_PIC, "c.mp4", Calendar.MARCH)
        val intent = WeChatAndQQCleanActivity.getIntent(RuntimeEnvironment.getApplication(), true)
        val activity = Robolectric.buildActivity(WeChatAndQQCleanActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        val pictures = (pager.adapter as MySimpViewPageAdapter).fragments[0] as QQAndWeFileFragment
        val view = pictures.requireView()
        assertEquals("共 2 项，2.00KB", view.findViewById<TextView>(R.id.total).text.toString())

        val list = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Rows 0 to 3 are the March title, its picture, the January title and its picture, because
        // newer months come first.
        val titles = (0 until 4).map { row(list, it) }
        assertEquals("2024-03", titles[0].findViewById<TextView>(R.id.title).text.toString())
        assertEquals("2024-01", titles[2].findViewById<TextView>(R.id.title).text.toString())
        titles[2].findViewById<View>(R.id.allChoose).performClick()
        // Checking the January title marks only a.jpg among the file rows.
        assertTrue(pictures.map.values.flatten().filterIsInstance<AllFileBean>().single { it.isCheck }.fileName == "a.jpg")
        view.findViewById<View>(R.id.delete).performClick()
        assertFalse(january.exists())
        assertTrue(march.exists())
        // Month keys are year × 12 + Calendar month index, so the remaining key is 2024 × 12 + 2 =
        // 24290.
        assertEquals(listOf(2024 * 12 + Calendar.MARCH), pictures.map.keys.toList())
        // The surviving March title stays unchecked after the deletion.
        assertFalse((pictures.map.values.single()[0] as TitleBean_Group).isCheck)
    }
}
