/*
 * Builds a single, lazily created CPU description from gitHubMobileInfo.cpuBean, using a default
 * for each bean field that is null. Construction runs initData on the calling thread. That forces
 * every lazy property and writes labelled rows into the inherited parameterInfo, and only then is
 * isFinished set.
 */
package com.ixravo.cpujkds.device_info

import android.annotation.SuppressLint
import android.os.Build
import com.ixravo.cpujkds.R
import com.elmemex.base.util.iLog

@SuppressLint("StaticFieldLeak")
class CPU private constructor() : BaseDeviceInfo() {

    companion object {
        /**
         * Synchronized lazy creation means the constructor, and so the whole data load, runs at
         * most once, on whichever thread first reads instance.
         */
        val instance: CPU by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CPU()
        }
    }

    //cpu name
    val cpuName: String by lazy {
        gitHubMobileInfo.cpuBean.cpuName ?: unKnow
    }

    //cpu max freq
    val cpuMaxFreq: List<String> by lazy {
        gitHubMobileInfo.cpuBean.cpuMaxFreq ?: ArrayList()
    }

    //cpu hardware
    val cpuHardware: String by lazy {
        // Unlike the other fields, a missing hardware value falls back to the platform's
        // Build.HARDWARE rather than unKnow.
        gitHubMobileInfo.cpuBean.cpuHardware ?: Build.HARDWARE
    }

    //cpu cores
    val cpuCores: String by lazy {
        gitHubMobileInfo.cpuBean.cpuCores ?: unKnow
    }

    //cpu abi
    val cpuAbi: String by lazy {
        gitHubMobileInfo.cpuBean.cpuAbi ?: unKnow
    }

    // 核温
    val cpuTemps: Array<String> by lazy {
        gitHubMobileInfo.cpuBean.cpuTemps ?: Array(20) {
            context.getString(R.string.unknow)
        }
    }

    init {
        initData()
        isFinished = true
    }

    private fun initData() {
        iLog("CPU数据开始加载")

        parameterInfo.add(Pair(context.getString(R.string.cpuName), cpuName))
        // Inserting at fixed indices reorders the leading rows: starting from an empty list, the
        // result is hardware, cores, abi, then name, followed by the appended frequency and
        // temperature rows.
        parameterInfo.add(0, Pair(context.getString(R.string.cpuHardware), cpuHardware))
        parameterInfo.add(1, Pair(context.getString(R.string.cpuCores), cpuCores))
        parameterInfo.add(2, Pair(context.getString(R.string.cpuAbi), cpuAbi))
        cpuMaxFreq.indices.forEach {
            parameterInfo.add(Pair(String.format(context.getString(R.string.cpuMaxFreq), it), cpuMaxFreq[it]))
            // Indexed by frequency position, so cpuTemps needs at least as many entries as
            // cpuMaxFreq; the fallback array holds 20.
            parameterInfo.add(Pair(context.getString(R.string.cpuTemp, it), cpuTemps[it]))
        }
        iLog("CPU数据加载完毕")
    }

}
