/*
 * Builds HomeActivity_CPU and walks its tabs, printing the tab titles and the visible texts of
 * each page. It also checks that with a certain channel value only one page is offered. texts
 * gathers the text of a view tree, so the printed output reflects what is on screen.
 */
package com.ixravo.cpujkds.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.waitUntil
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.ui.fragment.CommonlyFragment
import com.google.android.material.tabs.TabLayout
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.fragment.PhoneFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app's launcher screen and prints what it shows (README, "Start"). */
@RunWith(RobolectricTestRunner::class)
class HomeStartTest {
    /**
     * Waits for FileContainer to finish, so the scan started by the home screen does not outlast
     * the test.
     */
    @After
    fun letTheScanEnd() = waitUntil { FileContainer.isComplete }

    /**
     * Depth-first: a subtree that is not shown yields nothing, a TextView yields its text unless
     * it is blank, and any other leaf view yields nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsThreeTabsAndSwitches() {
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        val pager = home.findViewById<ViewPager>(R.id.viewPage)
        // Tab titles are read from each tab's custom view, not from the tab's own text.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabTitle).text.toString() }
        println("tabs: $titles")
        assertEquals(listOf("CPU", "清理", "常用"), titles)
        val pages = listOf(PhoneFragment::class.java, CleanFragment::class.java, CommonlyFragment::class.java)
        for (i in pages.indices) {
            tabs.getTabAt(i)!!.select()
            assertEquals(i, pager.currentItem)
            assertTrue(tabs.getTabAt(i)!!.customView!!.findViewById<View>(R.id.tabIcon).isSelected)
            // Pages are matched by class among the activity's fragments, not by pager position.
            val page = home.supportFragmentManager.fragments.first { pages[i].isInstance(it) }
            println("page ${titles[i]}: " + texts(page.requireView()))
        }
    }

    @Test
    fun vivoShowsOnlyTheCpuPage() {
        BaseConstant.channel = "_vivo"
        val home = Robolectric.buildActivity(HomeActivity_CPU::class.java).setup().get()
        // With this channel, the tab bar is hidden and the pager's adapter offers a single page, a
        // PhoneFragment.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabLayout).visibility)
        val pages = home.findViewById<ViewPager>(R.id.viewPage).adapter as FragmentPagerAdapter
        assertEquals(1, pages.count)
        assertTrue(pages.getItem(0) is PhoneFragment)
    }
}
