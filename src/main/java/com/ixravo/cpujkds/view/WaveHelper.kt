/*
 * Drives a WaveView's moveX property from 0 to 1 every second, repeating without end, through an
 * AnimatorSet built once at construction. startAnimation and stopAnimation check isStart, so
 * repeated calls neither start nor cancel the set twice.
 */
package com.ixravo.cpujkds.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

class WaveHelper(waveView: WaveView) {

    val animationSet by lazy {
        AnimatorSet()
    }
    var isStart = false

    init {
        //设置水平移动动画
        val animators = ArrayList<Animator>()
        // ObjectAnimator sets the value through the view's moveX setter, which turns each frame's
        // change into moveXDiff.
        val animator = ObjectAnimator.ofFloat(waveView, "moveX", 0f, 1f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animators.add(animator)
        animationSet.playTogether(animators)
    }

    fun startAnimation() {
        if (!isStart)
            animationSet.start()
        isStart = true
    }

    fun stopAnimation() {
        if (isStart)
            animationSet.cancel()
        isStart = false
    }

}
