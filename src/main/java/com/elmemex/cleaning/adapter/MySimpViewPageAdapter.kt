/*
 * Serves a fixed list of fragments to a view pager: each page is the fragment at the same index,
 * and the page count equals the list size.
 */
package com.elmemex.cleaning.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MySimpViewPageAdapter(fragmentManager: FragmentManager, val fragments: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
