/*
 * Makes a ViewPager treat a tap on a neighbouring page that is visible on screen as a request to
 * select that page. dispatchTouchEvent tracks each gesture from ACTION_DOWN and clears isClick
 * once the finger strays more than DISTANCE on either axis. On the ACTION_UP of a tap,
 * getClickViewIndex hit-tests the page views by screen position, and any match becomes
 * currentItem. Every event is still passed to ViewPager afterwards, so swipes work as usual.
 */
package com.ixravo.cpujkds.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.elmemex.base.BaseConstant

class MultiplePreviewsViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    companion object {
        //	判断是否是点击事件的移动像素差值
        private val DISTANCE = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_MM,
            3f,
            BaseConstant.application.resources.displayMetrics
        )
    }

    private var isClick = true
    private var downX = 0f
    private var downY = 0f
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                isClick = true
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                //不是点击事件
                if (Math.abs(ev.rawX - downX) > DISTANCE
                    || Math.abs(ev.rawY - downY) > DISTANCE
                )
                    isClick = false
            }
            MotionEvent.ACTION_UP -> {
                if (isClick) {
                    //点击并非滑动事件
                    getClickViewIndex(ev)?.let {
                        // Set before super sees the ACTION_UP, so the pager handles the release
                        // with the new page already selected.
                        this.currentItem = it
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun getClickViewIndex(ev: MotionEvent?): Int? {
        if (ev == null) return null
        val ex = ev.rawX.toInt()
        val ey = ev.rawY.toInt()
        // Pages are found by the position tag their adapter (SlideBlockAdapter) gives them.
        val currentView = findViewWithTag<View>(currentItem) ?: return null
        /**
         * 判断触摸事件是否在当前页面的view,进行手势验证
         */
        val location = IntArray(2)
        currentView.getLocationOnScreen(location)
        val left = location[0]
        // Each box is a view's screen origin plus the pager's own width and height, not the
        // child's size.
        val right = location[0] + width
        val top = location[1]
        val bottom = location[1] + height
        // A tap inside the current page changes nothing, and the method returns null.
        if (!(left <= ex && ex <= right && top <= ey && ey <= bottom)) {
            var checkView: View
            /**
             * 判断触摸是否在非当前页面的view
             */
            for (i in 0 until childCount) {
                // The first child in index order whose box holds the tap wins; its tag is its
                // item index.
                checkView = getChildAt(i)
                checkView.getLocationOnScreen(location)

                val checkLeft = location[0]
                val checkRight = location[0] + width
                val checkTop = location[1]
                val checkBottom = location[1] + height
                // The matching child's tag must be an Int, or the cast below throws.
                if (checkLeft <= ex && ex <= checkRight
                    && checkTop <= ey && ey <= checkBottom
                ) {
                    //点击在当前checkView控制范围内，切换checkView为当前View
                    return checkView.tag as Int
                }
            }
        }
        // Also reached when no child's box holds the tap.
        return null
    }
}
