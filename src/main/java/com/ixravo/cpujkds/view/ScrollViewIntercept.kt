/*
 * Lets a vertical ScrollView pass horizontal swipes to a nested ViewPager while that pager can
 * still turn a page in the swipe's direction. On ACTION_DOWN it stores the raw screen point, and
 * on each ACTION_MOVE it measures the offset from that stored point. The first move locks the
 * gesture as horizontal or vertical through isHorizontal, which stays set until the next down.
 * With no viewPage set, every touch event is intercepted.
 */
package com.ixravo.cpujkds.view

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class ScrollViewIntercept @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {
    private var lastX = -1f
    private var lastY = -1f
    /**
     * Null until the first move of a gesture decides the direction, and then fixed for the rest of
     * that gesture.
     */
    private var isHorizontal: Boolean? = null
    var viewPage: ViewPager? = null
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (viewPage != null) {
            if (ev != null) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = ev.rawX
                        lastY = ev.rawY
                        isHorizontal = null

                    }
                    MotionEvent.ACTION_MOVE -> {
                        val moveX = ev.rawX - lastX
                        val moveY = ev.rawY - lastY
                        // Down at x=100, y=200, then a move to x=130, y=210 gives 30 against 10,
                        // so the gesture becomes horizontal and every later move takes this
                        // branch.
                        if ((Math.abs(moveX) > Math.abs(moveY)
                                        && isHorizontal == null) || isHorizontal == true) {
                            isHorizontal = true
                            if (moveX > 0) {

                                // A rightward swipe is left to the pager (not intercepted) only
                                // when it is not on its first page.
                                if (viewPage!!.currentItem != 0) {
                                    // Stops ancestors from intercepting the rest of the gesture,
                                    // and returning false leaves the events to the child pager.
                                    parent.requestDisallowInterceptTouchEvent(true)
                                    return false
                                }
                            } else if (moveX < 0) {

                                // A leftward swipe is left to the pager only when it is not on its
                                // last page.
                                if ((viewPage!!.adapter?.count ?: 0) - 1 != viewPage!!.currentItem) {
                                    parent.requestDisallowInterceptTouchEvent(true)
                                    return false
                                }
                            }
                        } else {
                            if (isHorizontal == null) {
                                // A gesture whose first move is not mostly horizontal stays
                                // vertical even if later moves turn sideways.
                                isHorizontal = false
                            }
                        }
                    }
                }
            }
            // Vertical gestures and swipes the pager cannot follow fall back to normal ScrollView
            // interception.
            return super.onInterceptTouchEvent(ev)
        }
        return true
    }
}
