/*
 * Exposes device network, Wi-Fi signal and SIM details as a lazily created singleton and fills the
 * inherited parameterInfo list with label and value pairs. Every value is read once at
 * construction from gitHubMobileInfo, with unKnow standing in for any null. The list is filled on
 * singleThreadPool, and isFinished is set only after that work ends. Separately, getNetSpeed
 * starts a one-second sampler of the device-wide byte counters that writes receive and send rates
 * into two TextViews until cancel stops it.
 */
package com.ixravo.cpujkds.device_info

import android.net.TrafficStats
import android.widget.TextView
import com.ixravo.cpujkds.R
import java.util.Timer
import java.util.TimerTask

class Sim private constructor() : BaseDeviceInfo() {

    /**
     * These initializers run in declaration order before the init block, so initData always sees
     * the final values.
     */
    val type = gitHubMobileInfo.netWorkBean.type ?: unKnow
    val networkAvailable = gitHubMobileInfo.netWorkBean.networkAvailable ?: unKnow
    val isNFCEnabled = gitHubMobileInfo.netWorkBean.isNFCEnabled ?: unKnow

    val bssid = gitHubMobileInfo.signalBean.bssid ?: unKnow
    val ssid = gitHubMobileInfo.signalBean.ssid ?: unKnow
    val ipAddress = gitHubMobileInfo.signalBean.ipAddress ?: unKnow
    val ipAddressIpv6 = gitHubMobileInfo.signalBean.ipAddressIpv6 ?: unKnow
    val macAddress = gitHubMobileInfo.signalBean.macAddress ?: unKnow
    val linkSpeed = gitHubMobileInfo.signalBean.linkSpeed ?: unKnow

    val sim1Imei = gitHubMobileInfo.simCardBean.sim1Imei ?: unKnow
    val sim2Imei = gitHubMobileInfo.simCardBean.sim2Imei ?: unKnow
    val sim1Imsi = gitHubMobileInfo.simCardBean.sim1Imsi ?: unKnow
    val sim2Imsi = gitHubMobileInfo.simCardBean.sim2Imsi ?: unKnow
    val meid = gitHubMobileInfo.simCardBean.meid ?: unKnow
    val sim1ImsiOperator = gitHubMobileInfo.simCardBean.sim1ImsiOperator ?: unKnow
    val sim2ImsiOperator = gitHubMobileInfo.simCardBean.sim2ImsiOperator ?: unKnow
    val operator = gitHubMobileInfo.simCardBean.operator ?: unKnow

    init {
        // Fill the parameter list in the background, then mark this info as ready
        singleThreadPool.execute {
            initData()
            isFinished = true
        }
    }

    /**
     * This timer is non-null only while sampling is running. The sampler holds the counters from
     * the previous tick and the current tick.
     */
    private var timer: Timer? = null
    private var preRxNet = 0L
    private var preTxNet = 0L
    private var currentRxNet = 0L
    private var currentTxNet = 0L
    private val netReceiveSpeed: String
        get() {
            // The tick period is 1000 ms, so the byte count between two ticks reads as bytes per
            // second.
            return getSpeed(currentRxNet - preRxNet)
        }
    private val netSendSpeed: String
        get() {
            return getSpeed(currentTxNet - preTxNet)
        }
    /**
     * The unit is picked by bit shifts. For example, 1572864 bytes shifts right by 20 to 1, so it
     * takes the mb branch, giving 1536 / 1024.0 and the text 1.50mb/s. 2048 bytes takes the kb
     * branch and gives 2.00kb/s, while 500 bytes gives 500b/s. String.format uses the default
     * locale, so the decimal separator can vary.
     */
    private fun getSpeed(bytes: Long): String {
        return when {
            (bytes shr 20) > 0 -> {
                String.format("%.2f", ((bytes shr 10) / 1024.0).toFloat()) + "mb/s"
            }
            (bytes shr 10) > 0 -> {
                String.format("%.2f", (bytes / 1024.0).toFloat()) + "kb/s"
            }
            else -> "${bytes}b/s"
        }
    }
    fun getNetSpeed(rxTextView: TextView,txTextView: TextView) {
        // A second call while sampling is running is ignored, so any new TextViews passed in are
        // never updated.
        if (timer == null){
            // The first tick measures from now, not from zero or an earlier run's counters.
            currentRxNet = TrafficStats.getTotalRxBytes()
            currentTxNet = TrafficStats.getTotalTxBytes()
            timer = Timer()
            // The delay is 0, so the first tick runs at once and shows a rate close to zero.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    preRxNet = currentRxNet
                    preTxNet = currentTxNet
                    currentRxNet = TrafficStats.getTotalRxBytes()
                    currentTxNet = TrafficStats.getTotalTxBytes()
                    // run executes on the timer thread, so posting moves the text updates onto the
                    // UI thread.
                    rxTextView.post {
                        rxTextView.text = netReceiveSpeed
                        txTextView.text = netSendSpeed
                    }
                }
            }, 0, 1000)
        }
    }

    fun cancel(){
        timer?.cancel()
        // Clearing the timer lets the next getNetSpeed call start a fresh timer.
        timer = null
    }

    private fun initData() {
        // The indexed inserts put type, ipAddress, ipAddressIpv6 and linkSpeed in positions 0 to
        // 3, in that order. The earlier appends make sure each index already exists when it is
        // used. Every other entry keeps its append order after them.
        parameterInfo.add(0,Pair(context.getString(R.string.netWorkBeanType),type))
        parameterInfo.add(Pair(context.getString(R.string.networkAvailable),networkAvailable))
        parameterInfo.add(Pair(context.getString(R.string.isNFCEnabled),isNFCEnabled))

        parameterInfo.add(Pair(context.getString(R.string.bssid),bssid))
        parameterInfo.add(Pair(context.getString(R.string.ssid),ssid))
        parameterInfo.add(1,Pair(context.getString(R.string.ipAddress),ipAddress))
        parameterInfo.add(2,Pair(context.getString(R.string.ipAddressIpv6),ipAddressIpv6))
        parameterInfo.add(Pair(context.getString(R.string.macAddress),macAddress))
        parameterInfo.add(3,Pair(context.getString(R.string.linkSpeed),linkSpeed))

        parameterInfo.add(Pair(context.getString(R.string.sim1Imei),sim1Imei))
        parameterInfo.add(Pair(context.getString(R.string.sim2Imei),sim2Imei))
        parameterInfo.add(Pair(context.getString(R.string.sim1Imsi),sim1Imsi))
        parameterInfo.add(Pair(context.getString(R.string.sim2Imsi),sim2Imsi))
        parameterInfo.add(Pair(context.getString(R.string.meid),meid))
        parameterInfo.add(Pair(context.getString(R.string.sim1ImsiOperator),sim1ImsiOperator))
        parameterInfo.add(Pair(context.getString(R.string.sim2ImsiOperator),sim2ImsiOperator))
        parameterInfo.add(Pair(context.getString(R.string.operator),operator))
    }

    companion object {
        /**
         * The first access builds the single instance, and that also starts the background fill.
         */
        val instance: Sim by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Sim() }
    }
}
