/*
 * Hosts a scrollable tab strip over a ViewPager with one CpuFragment per channel, taking tab
 * titles and channel ids from the channels table. The adapter and a page-change listener both keep
 * currentFragment pointing at the page on screen, so tryBack can hand back presses to it.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.google.android.material.tabs.TabLayout

class CpuAdViewFragment : Fragment(R.layout.fragment_cpu_adview) {

    /**
     * Each pair holds the channel id passed to CpuFragment.getInstance and the tab title for the
     * same index, so adding a pair adds one page and tab.
     */
    private val channels = arrayOf(
        1022 to "推荐",
        1057 to "视频",
        1081 to "热讯",
        1001 to "娱乐",
        1043 to "健康",
        1012 to "军事",
        1042 to "母婴",
        1035 to "生活",
        1068 to "图集",
        1025 to "搞笑",
    )

    /**
     * Page fragments are created once per host instance, one per channel at the same index. A page
     * that the child manager restored after a recreation takes its place once the pager shows it.
     */
    private val fragments =
        channels.mapTo(ArrayList()) { CpuFragment.getInstance(channelId = it.first) }
    /**
     * Starts on the first page because the ViewPager opens at position 0 until onPageSelected
     * or the pager's primary page (setPrimaryItem) reports a change.
     */
    private var currentFragment = fragments.first()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while
        // the other pages stay at STARTED.
        requireView().findViewById<ViewPager>(R.id.viewPagerCpu).adapter = object :
            FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int) = fragments[position]
            override fun getPageTitle(position: Int) = channels[position].second

            // The child manager may hand back an existing fragment instead of calling getItem.
            // Storing its result keeps the fragments list in step with the pages the pager
            // actually shows.
            override fun instantiateItem(container: ViewGroup, position: Int) =
                super.instantiateItem(container, position).also { fragments[position] = it as CpuFragment }

            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                super.setPrimaryItem(container, position, `object`)
                // Runs whenever the pager settles its primary page, including on first layout, so
                // currentFragment follows the visible page.
                currentFragment = `object` as CpuFragment
            }

            // 不调用父类实现，保留已创建的页面
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }
        }

        // setupWithViewPager builds the tabs from getPageTitle, so the tab order matches channels.
        requireView().findViewById<TabLayout>(R.id.tabLayoutCpu)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerCpu))

        requireView().findViewById<TabLayout>(R.id.tabLayoutCpu)
            .tabMode = TabLayout.MODE_SCROLLABLE

        requireView().findViewById<ViewPager>(R.id.viewPagerCpu)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentFragment = fragments[position]
                }
            })
    }

    /**
     * 交给当前页面处理返回
     */
    fun tryBack() = currentFragment.tryBack()
}
