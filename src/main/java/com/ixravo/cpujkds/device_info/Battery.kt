/*
 * Battery details come from the shared GitHubMobileInfo battery bean, and each null field becomes
 * the unknown string. Creating the instance queues initData on the shared single-thread executor,
 * which fills parameterInfo and then sets isFinished, so the list can be incomplete until
 * isFinished is true.
 */
package com.ixravo.cpujkds.device_info

import com.ixravo.cpujkds.R

class Battery private constructor() : BaseDeviceInfo() {

    val br by lazy {
        gitHubMobileInfo.batteryBean.br?:unKnow
    }
    val status by lazy {
        gitHubMobileInfo.batteryBean.status?:unKnow
    }
    val plugState by lazy {
        gitHubMobileInfo.batteryBean.plugState?:unKnow
    }
    val health by lazy {
        gitHubMobileInfo.batteryBean.health?:unKnow
    }
    val technology by lazy {
        gitHubMobileInfo.batteryBean.technology?:unKnow
    }
    val temperature by lazy {
        gitHubMobileInfo.batteryBean.temperature?:unKnow
    }
    val voltage by lazy {
        gitHubMobileInfo.batteryBean.voltage?:unKnow
    }
    val power by lazy {
        gitHubMobileInfo.batteryBean.power?:unKnow
    }
    init {
        singleThreadPool.execute {
            initData()
            isFinished=true
        }
    }

    companion object {
        /**
         * The synchronized lazy creates only one instance, so initData is queued only once.
         */
        val instance: Battery by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Battery() }
    }

    private fun initData() {
        parameterInfo.add(Pair(context.getString(R.string.br), br))
        parameterInfo.add(Pair(context.getString(R.string.status), status))
        parameterInfo.add(Pair(context.getString(R.string.plugState), plugState))
        parameterInfo.add(Pair(context.getString(R.string.health), health))
        // The first four pairs are appended, and these four are then inserted at 0 to 3. Starting
        // from an empty list, the order ends as technology, temperature, voltage, power, br,
        // status, plugState, health.
        parameterInfo.add(0, Pair(context.getString(R.string.technology), technology))
        parameterInfo.add(1, Pair(context.getString(R.string.temperature), temperature))
        parameterInfo.add(2, Pair(context.getString(R.string.voltage), voltage))
        parameterInfo.add(3, Pair(context.getString(R.string.power), power))
    }
}
