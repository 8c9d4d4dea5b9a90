package com.ixravo.cpujkds.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.bean.TitleBlock

class SlideBlockAdapter(var context: Context, var list: List<TitleBlock>) :
    PagerAdapter() {
    var currentViewIndex = -1
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page object is the inflated view itself, so an identity check is enough.
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page =
            LayoutInflater.from(context).inflate(R.layout.item_titleblock_phone, container, false)
        val titleBlock = list[position]

        val imageY = page.findViewById<ImageView>(R.id.imageY)
        val imageN = page.findViewById<ImageView>(R.id.imageN)
        val blockTitle = page.findViewById<TextView>(R.id.blockTitle)

        // Both icons are always set. setSelect later chooses which one is visible by toggling
        // visibility.
        imageY.setBackgroundResource(titleBlock.checkedRes)
        imageN.setBackgroundResource(titleBlock.unCheckedRes)

        blockTitle.text = titleBlock.title
        // The pager's children are in the order they were made, not in page order, so each page
        // is found by this tag.
        page.tag = position

        // The view has to be added to the container here, because the pager only shows views that
        // instantiateItem adds.
        container.addView(page)

        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) {
            container.removeView(`object`)
        }
    }

    // Shows the checked icon on the new page and restores the unchecked icon on the previous one
    fun setSelect(viewPager: ViewPager,index:Int) {
        // currentViewIndex starts at -1, meaning no page is selected yet. Selecting the current
        // index again does nothing.
        if (index != currentViewIndex) {
            // The page's view is found by its position tag. It is null when that page has no view,
            // and the ?. calls then skip the change.
            val newSelectedView = viewPager.findViewWithTag<View>(index)
            val checkedIcon = newSelectedView?.findViewById<ImageView>(R.id.imageY)
            val uncheckedIcon=newSelectedView?.findViewById<ImageView>(R.id.imageN)
            uncheckedIcon?.visibility=View.INVISIBLE
            checkedIcon?.visibility=View.VISIBLE
            // The previous page's icons are restored only if a page was selected before.
            if (currentViewIndex >= 0) {
                val lastSelectedView = viewPager.findViewWithTag<View>(currentViewIndex)
                val lastCheckedIcon = lastSelectedView?.findViewById<ImageView>(R.id.imageY)
                val lastUncheckedIcon = lastSelectedView?.findViewById<ImageView>(R.id.imageN)
                lastUncheckedIcon?.visibility=View.VISIBLE
                lastCheckedIcon?.visibility=View.INVISIBLE
            }
            // The index is recorded even when its view was null.
            currentViewIndex = index
        }
    }

}
