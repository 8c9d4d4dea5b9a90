/*
 * Shrinks ViewPager pages as they move off centre. At position 0.5, 1 - 0.2 × 0.5 gives 0.9.
 */
package com.ixravo.cpujkds.fragment

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

object PhoneFragmentPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Pages beyond ±1 keep their last scale.
        if (!(position >= -1 && position <= 1)) return
        val scale = 1 - 0.19999999f * abs(position)
        page.scaleX = scale
        page.scaleY = scale
    }
}
