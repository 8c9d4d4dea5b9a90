/*
 * Routes touch events between the ViewPager assigned to viewPage and this layout's own children.
 * It also tells the parent, through requestDisallowInterceptTouchEvent, when the parent may take
 * over the gesture. Each ACTION_DOWN reads the pager's screen bounds and sets startedOnPager, and
 * gestures that begin on the pager get the ordinary ConstraintLayout dispatch. Gestures that begin
 * elsewhere are fed to both the pager and the children. Their moves are judged horizontal or
 * vertical, and horizontal swipes are kept from the parent unless the pager is already at its
 * first or last page in that direction. viewPage has to be set before touches arrive.
 */
package com.ixravo.cpujkds.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

class ConstraintLayoutIntercept @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {
    private var lastX = -1f
    private var lastY = -1f
    /**
     * Null until a move of the gesture decides its direction, then true for horizontal and false
     * for vertical.
     */
    private var isHorizontal: Boolean? = null
    private var pagerLocation = IntArray(2)
    private var viewPagerRight = 0
    private var viewPagerBottom = 0
    /**
     * Set on each ACTION_DOWN and read by every later event of the same gesture.
     */
    private var startedOnPager = false
    var viewPage: ViewPager? = null
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //未设置ViewPage时，设置不可滑动
        if (viewPage == null) {
            // Returning true without calling super means no child sees the event, while the
            // gesture is still reported as handled.
            return true
        }
        // A down is handed on below, once it is known whether it is on the pager.
        if(!startedOnPager && ev?.action != MotionEvent.ACTION_DOWN){
            viewPage?.dispatchTouchEvent(ev)
            super.dispatchTouchEvent(ev)
        }
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.rawX
                    lastY = ev.rawY
                    isHorizontal = null
                    // These are screen coordinates, matching rawX/rawY. Example: a pager at (0,
                    // 200) sized 1080x600 gives right 1080 and bottom 800, so a down at rawY 900
                    // is off the pager.
                    viewPage!!.getLocationOnScreen(pagerLocation)
                    viewPagerRight = pagerLocation[0] + viewPage!!.width
                    viewPagerBottom = pagerLocation[1] + viewPage!!.height
                    startedOnPager =
                        (lastX >= pagerLocation[0] && lastX <= viewPagerRight) && (lastY >= pagerLocation[1] && lastY <= viewPagerBottom)
                    if(!startedOnPager) {
                        // The touch is outside the pager, so the parent is kept from intercepting
                        // this gesture, and the pager and the children both get it.
                        parent.requestDisallowInterceptTouchEvent(true)
                        viewPage?.dispatchTouchEvent(ev)
                        super.dispatchTouchEvent(ev)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if(startedOnPager){
                        //	当手指触摸的时候不设置拦截
                        return super.dispatchTouchEvent(ev)
                    }
                    // Deltas are taken from the previous event, not from the down point.
                    val x = ev.rawX - lastX
                    val y = ev.rawY - lastY
                    lastX = ev.rawX
                    lastY = ev.rawY
                    // Once a gesture is judged horizontal, isHorizontal stays true until the next
                    // ACTION_DOWN, so later mostly-vertical moves still go to the pager.
                    if ((Math.abs(x) > Math.abs(y) && isHorizontal == null) || isHorizontal == true) {
                        //手指滑动的差值 x > y 为左右滑动
                        isHorizontal = true
                        if (x > 0) {//手指向右滑动
                            if (viewPage!!.currentItem != 0) {//页面不在第一页
                                parent.requestDisallowInterceptTouchEvent(true)
                                return viewPage!!.dispatchTouchEvent(ev)
                            } else {//页面在第一页
                                // On the first page the pager cannot move further right, so the
                                // parent may intercept the drag.
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        } else if (x < 0) {//手指向左滑动
                            // With no adapter the count falls to 0, so the last index is -1, which
                            // never matches currentItem, and the pager still gets the move.
                            if ((viewPage!!.adapter?.count ?: 0) - 1 != viewPage!!.currentItem) { //页面不是最后一页
                                parent.requestDisallowInterceptTouchEvent(true)
                                return viewPage!!.dispatchTouchEvent(ev)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    } else {
                        if (isHorizontal == null) {
                            // A first move that is not mostly horizontal locks the gesture as
                            // vertical.
                            isHorizontal = false
                        } else if (isHorizontal == true) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // A move with no change clears the lock, so the next move decides the
                        // direction again.
                        if (x == 0f && y == 0f) {
                            isHorizontal = null
                        }
                    }
                }
                else -> {
                    if (startedOnPager) {
                        return super.dispatchTouchEvent(ev)
                    }
                    // Up, cancel and any other action of a gesture off the pager give interception
                    // back to the parent.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Gestures that began on the pager end up here, including their ACTION_DOWN, and
            // return the ordinary dispatch result.
            if(startedOnPager)
            return super.dispatchTouchEvent(ev)
        }
        // Returning true keeps the gesture's later events coming to this view.
        return true
    }
}
