/*
 * Hosts CpuAdViewFragment in a plain AppCompatActivity and checks its channel tabs. It expects ten
 * tabs, the pager following the selected tab, and the resumed child CpuFragment showing its
 * channel text.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CpuAdViewFragmentTest {
    @Test
    fun channelTabsSelectThePageThatTakesBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CpuAdViewFragment()
        // commitNow attaches the fragment at once, so its view exists for the lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabLayoutCpu)
        assertEquals(10, tabs.tabCount)
        assertEquals("推荐", tabs.getTabAt(0)!!.text)

        tabs.getTabAt(2)!!.select()
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.viewPagerCpu)
        assertEquals(2, pager.currentItem)
        // Idling lets the pager's child fragments reach the resumed state. Only the page for the
        // selected tab is expected to be resumed.
        shadowOf(Looper.getMainLooper()).idle()
        val page = fragment.childFragmentManager.fragments.filterIsInstance<CpuFragment>()
            .first { it.isResumed }
        assertEquals("channel 1081", (page.requireView() as TextView).text.toString())
        assertFalse(fragment.tryBack())
    }
}
