/*
 * Hosts the main tabbed screen: a ViewPager fed by a fragment list chosen by distribution channel,
 * linked to a TabLayout whose tabs get custom icon-and-title views. Page changes adjust the
 * pager's top padding and the status bar style by fragment type. A back press goes first to a
 * CpuAdViewFragment's own back handling, then either closes the activity or shows an exit dialog
 * depending on channel. The lazy fragments list is shared by the adapter, the page listener and
 * the back handler, so positions line up across all three.
 */
package com.ixravo.cpujkds.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.fragment.PhoneFragment
import com.elmemex.ad.BackDialog
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.ui.fragment.CommonlyFragment
import com.elmemex.cleaning.ui.fragment.CpuAdViewFragment
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar

class HomeActivity_CPU : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_home_cpu
    }

    override fun getStatusBarColor(): Int {
        return R.color.transparent
    }

    /**
     * Built once on first access; on the _vivo channel only the phone page exists, otherwise three
     * pages in the same order as tabIcon and tabTitle below.
     */
    private val fragments: List<Fragment> by lazy {
        if (BaseConstant.channel == "_vivo") {
            mutableListOf<Fragment>(
                PhoneFragment()
            )
        } else {
            mutableListOf<Fragment>(
                PhoneFragment(),
                CleanFragment(),
                CommonlyFragment()
            )
        }
    }

    override fun initView() {

        // Hidden only for _vivo, where the pager holds one page; the loop below still builds that
        // single tab.
        if (BaseConstant.channel == "_vivo") {
            findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.GONE
        }

        // Indexed by tab position, so entries must stay in the same order as fragments; fewer
        // entries than pages would throw inside the loop.
        val tabIcon = mutableListOf<Int>(
            R.drawable.selector_cpu_cpu,
            R.drawable.selector_clean_cpu,
            R.drawable.selector_jia_cpu
        )
        val tabTitle = mutableListOf<Int>(
            R.string.tabCpu,
            R.string.tabClean,
            R.string.tabJiasu
        )

        findViewById<ViewPager>(R.id.viewPage).adapter = MyPageAdapter(supportFragmentManager, fragments)
        // setupWithViewPager creates one tab per adapter page, so it must come after the adapter
        // is set; tabCount then equals fragments.size.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPage))

        for (i in 0 until findViewById<TabLayout>(R.id.tabLayout).tabCount) {
            // getTabAt returns null for an index past the end, in which case the loop stops
            // instead of failing.
            val tabAt = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i) ?: break
            val tabView =
                LayoutInflater.from(this).inflate(R.layout.item_tab_cpu, findViewById<TabLayout>(R.id.tabLayout), false)
            val imageView = tabView.findViewById<ImageView>(R.id.tabIcon)
            val tabTitleView = tabView.findViewById<TextView>(R.id.tabTitle)
            imageView.setImageResource(tabIcon[i])
            tabTitleView.setText(tabTitle[i])
            // The custom view replaces the tab's default text and icon, so title and icon come
            // only from the two lists above.
            tabAt.customView = tabView
        }

        //fragment数量定义在其中
        findViewById<ViewPager>(R.id.viewPage).offscreenPageLimit = fragments.size
        initListen()
        FileManager.start()
    }


    private fun initListen() {
        findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Looks up the fragment by the pager's current item to pick the padding and status
                // bar style.
                val fragment = fragments[findViewById<ViewPager>(R.id.viewPage).currentItem]
                val isCpu = fragment is PhoneFragment
                // Phone and clean pages draw under the status bar with no padding; any other page
                // is pushed down by the status bar height.
                if (isCpu || fragment is CleanFragment) {
                    findViewById<ViewPager>(R.id.viewPage).setPadding(0, 0, 0, 0)
                } else {
                    findViewById<ViewPager>(R.id.viewPage)
                        .setPadding(0, ImmersionBar.getStatusBarHeight(this@HomeActivity_CPU), 0, 0)
                }
                // Phone page uses dark icons on a transparent bar, clean page light icons, and the
                // commonly page dark icons on a white bar.
                if (isCpu) {
                    ImmersionBar.with(this@HomeActivity_CPU).statusBarDarkFont(true)
                        .statusBarColor(android.R.color.transparent).init()
                } else if (fragment is CleanFragment) {
                    ImmersionBar.with(this@HomeActivity_CPU).statusBarDarkFont(false)
                        .statusBarColor(android.R.color.transparent).init()
                } else if (fragment is CommonlyFragment) {
                    ImmersionBar.with(this@HomeActivity_CPU).statusBarDarkFont(true)
                        .statusBarColor(android.R.color.white).init()
                } else if (fragment is CpuAdViewFragment) {
                    ImmersionBar.with(this@HomeActivity_CPU).statusBarDarkFont(false)
                        .statusBarColor("#126FFE").init()
                }
            }

        })
    }

    override fun onBackPressed() {
        val position = findViewById<ViewPager>(R.id.viewPage).currentItem
        fragments[position].let {
            // A CpuAdViewFragment on the current page gets the first chance; if its tryBack
            // returns true the press is consumed here.
            if (it is CpuAdViewFragment && it.tryBack()) return
        }
        // Only the _huawei channel finishes normally; every other channel shows the exit dialog
        // instead.
        if (BaseConstant.channel == "_huawei") {
            super.onBackPressed()
        } else {
            backDialog.show()
        }
    }

    /**
     * Created on the first back press that reaches it and reused afterwards.
     */
    private val backDialog by lazy { BackDialog(this) }


    /**
     * getItem is asked only when the FragmentManager holds no fragment for a position, so list
     * order fixes which fragment each tab shows.
     */
    class MyPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
