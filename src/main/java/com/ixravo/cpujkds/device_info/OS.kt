/*
 * OS singleton that reads baseband, internal build, kernel, security patch, SDK and release
 * strings from gitHubMobileInfo when it is constructed. Any missing value is replaced by unKnow. A
 * background task then adds them to parameterInfo as label/value pairs and sets isFinished.
 * needUpData is computed again on each read and gives the device uptime as days, hours and
 * minutes.
 */
package com.ixravo.cpujkds.device_info

import android.os.SystemClock
import android.text.format.DateUtils
import com.ixravo.cpujkds.R

class OS private constructor() : BaseDeviceInfo() {
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { OS() }
    }

    /**
     *  基频版本
     * */
    val baseBand = gitHubMobileInfo.bandBean.baseBand ?: unKnow

    /**
     *  内部版本号
     * */
    val innerBand = gitHubMobileInfo.bandBean.innerBand ?: unKnow

    /**
     * linux 内核版本
     * */
    val linuxBand = gitHubMobileInfo.bandBean.linuxBand ?: unKnow

    /**
     * 安全补丁版本
     * */
    val securityPatch = gitHubMobileInfo.buildBean.securityPatch ?: unKnow

    /**
     * 安卓sdk版本
     * */
    val sdkInt = gitHubMobileInfo.buildBean.sdkInt ?: unKnow

    /**
     * 安卓系统版本
     * */
    val releaseVersion = gitHubMobileInfo.buildBean.releaseVersion ?: unKnow

    /**
     * The property initializers above run before this block, so initData sees values that are
     * already set.
     */
    init {
        // 初始化相关的数据信息
        singleThreadPool.execute {
            initData()
            isFinished = true
        }
    }

    /**
     * 表明本地系统已启动的时间毫秒数
     * */
    private val systemStartTime: Long
        get() = SystemClock.elapsedRealtime()

    private fun initData() {
        parameterInfo.add(Pair(context.getString(R.string.baseBand), baseBand))
        parameterInfo.add(Pair(context.getString(R.string.innerBand), innerBand))
        parameterInfo.add(Pair(context.getString(R.string.linuxBand), linuxBand))
        parameterInfo.add(Pair(context.getString(R.string.securityPatch), securityPatch))
        // Inserted at index 0, so the SDK entry comes before the pairs added above it.
        parameterInfo.add(0, Pair(context.getString(R.string.sdkInt), sdkInt))
        parameterInfo.add(Pair(context.getString(R.string.releaseVersion), releaseVersion))
    }

    override val needUpData: List<Pair<String, String>>
        get() {
        val start = systemStartTime
        // Example: 93,780,000 ms gives 1 day, and the 7,380,000 ms left gives 2 hours and then 3
        // minutes. Seconds are dropped.
        val day = (start / DateUtils.DAY_IN_MILLIS).toInt()
        val hour = ((start % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS).toInt()
        val min = (((start % DateUtils.DAY_IN_MILLIS) % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS).toInt()
        return listOf(Pair(context.getString(R.string.startDeviceTime), context.getString(R.string.totalTime, day, hour, min)))
    }


}
