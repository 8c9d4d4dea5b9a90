/*
 * Collects device hardware and system details from the mobilehardware helper classes and exposes
 * them as properties of one shared instance. Most helper results are turned to text with toString
 * and parsed by Gson into the matching bean class. Root status and CPU info are kept exactly as
 * their helpers return them. Every property is computed on its first read and cached, so later
 * reads return that first snapshot.
 */
package com.ixravo.cpujkds.device_info

import com.google.gson.Gson
import com.mobile.mobilehardware.band.BandBean
import com.mobile.mobilehardware.band.BandHelper
import com.mobile.mobilehardware.battery.BatteryBean
import com.mobile.mobilehardware.battery.BatteryHelper
import com.mobile.mobilehardware.build.BuildBean
import com.mobile.mobilehardware.build.BuildHelper
import com.mobile.mobilehardware.cpu.CpuHelper
import com.mobile.mobilehardware.local.LocalBean
import com.mobile.mobilehardware.local.LocalHelper
import com.mobile.mobilehardware.memory.MemoryBean
import com.mobile.mobilehardware.memory.MemoryHelper
import com.mobile.mobilehardware.network.NetWorkBean
import com.mobile.mobilehardware.network.NetWorkHelper
import com.mobile.mobilehardware.root.RootHelper
import com.mobile.mobilehardware.signal.SignalBean
import com.mobile.mobilehardware.signal.SignalHelper
import com.mobile.mobilehardware.simcard.SimCardBean
import com.mobile.mobilehardware.simcard.SimCardHelper


/**
 * The private constructor forces callers through instance, so every caller shares the same cached
 * values.
 */
class GitHubMobileInfo private constructor() : BaseDeviceInfo() {

    /**
     * One Gson parser is reused by every bean property below.
     */
    private val gson = Gson()

    val bandBean by lazy {
        gson.fromJson(BandHelper.mobGetBandInfo().toString(), BandBean::class.java)
    }

    /**
     * context is read when this property is first accessed, not when the instance is built.
     */
    val mobileRoot by lazy {
        RootHelper.mobileRoot(context)
    }

    /**
     * Battery values are read only once, so later changes in charge do not appear here.
     */
    val batteryBean by lazy {
        gson.fromJson(BatteryHelper.mobGetBattery(context).toString(), BatteryBean::class.java)
    }

    val cpuBean by lazy {
        CpuHelper.mobGetCpuInfo()
    }

    val memoryBean by lazy {
        gson.fromJson(MemoryHelper.getMemoryInfo(context).toString(), MemoryBean::class.java)
    }

    val signalBean by lazy {
        gson.fromJson(SignalHelper.mobGetNetRssi(context).toString(), SignalBean::class.java)
    }

    val buildBean by lazy {
        gson.fromJson(BuildHelper.mobGetBuildInfo().toString(), BuildBean::class.java)
    }

    val localBean by lazy {
        gson.fromJson(LocalHelper.mobGetMobLocal().toString(), LocalBean::class.java)
    }

    val netWorkBean by lazy {
        gson.fromJson(NetWorkHelper.mobGetMobNetWork(context).toString(), NetWorkBean::class.java)
    }

    val simCardBean by lazy {
        gson.fromJson(SimCardHelper.mobileSimInfo(context).toString(), SimCardBean::class.java)
    }


    companion object {
        /**
         * With SYNCHRONIZED, threads that read instance at the same time for the first time still
         * get a single shared object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GitHubMobileInfo() }
    }
}
