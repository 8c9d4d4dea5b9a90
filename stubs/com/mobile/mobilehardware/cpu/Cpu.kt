// Stand-in for the mobilehardware library's cpu module (no registry serves it): reads
// /proc/cpuinfo, the cpufreq and thermal-zone files under /sys, and android.os.Build.
package com.mobile.mobilehardware.cpu

import android.os.Build
import java.io.File

class CpuBean {
    var cpuName: String? = null
    var cpuMaxFreq: List<String>? = null
    var cpuHardware: String? = null
    var cpuCores: String? = null
    var cpuAbi: String? = null
    var cpuTemps: Array<String>? = null
}

object CpuHelper {
    private fun read(path: String) = runCatching { File(path).readText().trim() }.getOrNull()

    @JvmStatic
    fun mobGetCpuInfo(): CpuBean {
        val info = read("/proc/cpuinfo")?.lines()?.mapNotNull { line ->
            line.split(":", limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
        } ?: emptyList()
        fun field(vararg keys: String) = keys.firstNotNullOfOrNull { key -> info.firstOrNull { it.first == key }?.second }
        val cores = Runtime.getRuntime().availableProcessors()
        val freqs = (0 until cores).mapNotNull { read("/sys/devices/system/cpu/cpu$it/cpufreq/cpuinfo_max_freq")?.toLongOrNull() }
        val temps = generateSequence(0) { it + 1 }.map { read("/sys/class/thermal/thermal_zone$it/temp") }
            .takeWhile { it != null }.map { "${(it!!.toLongOrNull() ?: 0) / 1000}℃" }.toList()
        return CpuBean().apply {
            cpuName = field("model name", "Processor", "Hardware")
            cpuHardware = field("Hardware")
            cpuCores = cores.toString()
            cpuAbi = Build.SUPPORTED_ABIS.joinToString()
            cpuMaxFreq = freqs.map { "${it / 1000} MHz" }
            cpuTemps = if (temps.size >= freqs.size) temps.toTypedArray() else null
        }
    }
}
