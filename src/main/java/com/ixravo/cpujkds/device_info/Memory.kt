/*
 * Memory singleton that collects RAM and SD card figures and shows them as two animated wave
 * gauges. Construction queues a background task that adds the RAM total and SD total as
 * label/value pairs to parameterInfo and then sets isFinished. showView needs parameterContainer
 * to be set first. Its first call inflates the layout, binds the views and fills them through
 * showData, which starts one WaveHelper per gauge. Later calls restart those same animations and
 * move the cached view into the container, and stopView pauses them.
 */
package com.ixravo.cpujkds.device_info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.view.WaveHelper
import com.ixravo.cpujkds.view.WaveView

class Memory private constructor() : BaseDeviceInfo() {
    companion object {
        /**
         * The synchronized lazy creates one shared instance, and that first access queues the
         * background data load.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Memory() }
    }

    var parameterContainer: LinearLayout? = null
    /**
     * These lazy values are read once and then cached, while ramMemoryAvailable below is read
     * again on every access.
     */
    val ramMemoryTotal by lazy { gitHubMobileInfo.memoryBean.ramMemoryTotal ?: unKnow }
    val sdCardMemoryAvailable by lazy { gitHubMobileInfo.memoryBean.sdCardMemoryAvailable ?: unKnow }
    val sdCardMemoryTotal by lazy { gitHubMobileInfo.memoryBean.sdCardMemoryTotal ?: unKnow }
    private lateinit var waveView1: WaveView
    private lateinit var baifenzi: TextView
    private lateinit var waveView2: WaveView
    private lateinit var baifenzi2: TextView
    private lateinit var totalNC: TextView
    private lateinit var canNC: TextView
    private lateinit var totalSD: TextView
    private lateinit var canSD: TextView
    private lateinit var view: View

    init {
        // 初始化相关的数据信息
        singleThreadPool.execute {
            initData()
            isFinished = true
        }
    }


    fun upData() {

    }


    private fun initData() {
        parameterInfo.add(Pair(context.getString(R.string.ramMemoryTotal), ramMemoryTotal))
        parameterInfo.add(Pair(context.getString(R.string.sdCardMemoryTotal), sdCardMemoryTotal))

    }

    /**
     * When this list is not empty, the view has already been built, so showView skips inflating it
     * again.
     */
    private val waveHelpers by lazy { ArrayList<WaveHelper>() }

    fun stopView() {
        if (waveHelpers.isNotEmpty()) {
            waveHelpers.forEach {
                it.stopAnimation()
            }
        }
    }

    fun showView() {
        // Clears the container before the null check, so a missing container returns here before
        // the view is touched.
        parameterContainer?.removeAllViews()
        if (parameterContainer == null)
            return
        if (waveHelpers.isNotEmpty()) {
            waveHelpers.forEach {
                it.startAnimation()
            }
        } else {
            // Inflated with attachToRoot false, so the container gets the view only through the
            // addView call at the end.
            view = LayoutInflater.from(context).inflate(R.layout.item_device_bottom3_cpu, parameterContainer, false)
            waveView1 = view.findViewById(R.id.waveView1)
            baifenzi = view.findViewById(R.id.baifenzi)
            waveView2 = view.findViewById(R.id.waveView2)
            baifenzi2 = view.findViewById(R.id.baifenzi2)
            totalNC = view.findViewById(R.id.totalNC)
            canNC = view.findViewById(R.id.canNC)
            totalSD = view.findViewById(R.id.toalSD)
            canSD = view.findViewById(R.id.canSD)
            showData()
        }
        // A view can have only one parent and addView throws if it already has one, so the cached
        // view is detached from its previous container first.
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeAllViews()
        }
        parameterContainer?.addView(view)
    }

    private var sdUserRate = 0.5f

    val ramMemoryAvailable
        get() = gitHubMobileInfo.memoryBean.ramMemoryAvailable ?: unKnow


    fun getSdUserRate(): Float {
        var rate: Float
        try {
            // Example: available "12.5 GB" and total "50 GB" give 1 - 12.5/50 = 0.75 used.
            rate = 1f - getNumber(sdCardMemoryAvailable) / getNumber(sdCardMemoryTotal)
        } catch (e: Exception) {
            rate = 1f - getNumber(sdCardMemoryAvailable) / getNumber(sdCardMemoryTotal)
        }
        return rate
    }

    private fun showData() {
        var userRate = 0.5f
        try {
            // If this throws, the gauge keeps the 0.5 default.
            userRate = 1f - getNumber(ramMemoryAvailable) / getNumber(ramMemoryTotal)
        } catch (e: Exception) {
        }
        waveView1.userRate = userRate
        val waveHelper = WaveHelper(waveView1)
        waveHelpers.add(waveHelper)
        waveHelper.startAnimation()
        // Rounds to the nearest whole percent, so 0.734 becomes 73.4 + 0.5 = 73.9 and shows as
        // "73%".
        baifenzi.text = "${(waveView1.userRate * 100 + 0.5).toInt()}%"
        totalNC.text = ramMemoryTotal
        canNC.text = ramMemoryAvailable

        waveView2.userRate = getSdUserRate()
        val waveHelper1 = WaveHelper(waveView2)
        waveHelpers.add(waveHelper1)
        waveHelper1.startAnimation()
        baifenzi2.text = "${(waveView2.userRate * 100 + 0.5).toInt()}%"
        totalSD.text = sdCardMemoryTotal
        canSD.text = sdCardMemoryAvailable

    }

    /**
     * Keeps only digits and dots, so "3.5 GB" parses as 3.5. Text with no digits, or with more
     * than one dot, fails to parse and yields 0.
     */
    private fun getNumber(string: String): Float {
        val sb = StringBuilder()
        for (index in string.indices)
            when (string[index]) {
                in '0'..'9' -> {
                    sb.append(string[index])
                }
                '.' -> {
                    sb.append(string[index])
                }
            }
        var number = 0.0f
        try {
            number = sb.toString().toFloat()
        } catch (e: Exception) {

        }
        return number
    }


}
