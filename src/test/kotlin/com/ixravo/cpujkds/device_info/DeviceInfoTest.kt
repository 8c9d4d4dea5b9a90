/*
 * Exercises the device_info singletons without a screen: the row titles of Battery, Device and
 * Sim, the memory and camera views filled into a bare LinearLayout, sensor listening, the uptime
 * text and the Sim speed readout. Their loading runs on BaseDeviceInfo.singleThreadPool, so the
 * tests wait on an empty task there before reading. showView is only called after
 * parameterContainer is set.
 */
package com.ixravo.cpujkds.device_info

import android.Manifest
import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.view.WaveView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun titles(info: BaseDeviceInfo, vararg ids: Int): List<String> {
        // get() on an empty task returns once the pool has reached it, so loading queued before it
        // has run if the pool takes tasks in order.
        BaseDeviceInfo.singleThreadPool.submit {}.get()
        // Only the first ids.size titles are matched; callers check the last row from the returned
        // list.
        assertEquals(ids.map { context.getString(it) }, info.parameterInfo.take(ids.size).map { it.first })
        return info.parameterInfo.map { it.first }
    }

    @Test
    fun batteryDeviceAndSimListTheirRowsInOrder() {
        titles(Battery.instance, R.string.technology, R.string.temperature, R.string.voltage, R.string.power,
            R.string.br, R.string.status, R.string.plugState, R.string.health)
        val device = titles(Device.instance, R.string.manufacturer, R.string.buildBeanId, R.string.serial,
            R.string.mobileRoot, R.string.board)
        assertEquals(context.getString(R.string.language), device.last())
        val sim = titles(Sim.instance, R.string.netWorkBeanType, R.string.ipAddress, R.string.ipAddressIpv6,
            R.string.linkSpeed, R.string.networkAvailable, R.string.isNFCEnabled, R.string.bssid, R.string.ssid,
            R.string.macAddress, R.string.sim1Imei)
        assertEquals(context.getString(R.string.operator), sim.last())
    }

    // A fresh instance of a device_info singleton, for this test's application.
    private fun <T> fresh(type: Class<T>): T = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun memoryPercentagesComeFromGbStrings() {
        // 1.5 of 6 and 48 of 64 are both quarters, so the expected shares come out as whole
        // numbers, 25% and 75%.
        GitHubMobileInfo.instance.memoryBean.apply {
            ramMemoryAvailable = "1.5 GB"
            ramMemoryTotal = "6 GB"
            sdCardMemoryAvailable = "48 GB"
            sdCardMemoryTotal = "64 GB"
        }
        // A fresh instance, since the shared one keeps the totals it read first.
        val memory = fresh(Memory::class.java)
        BaseDeviceInfo.singleThreadPool.submit {}.get()
        val container = LinearLayout(context)
        memory.parameterContainer = container
        memory.showView()
        // The texts are read after stopView, so they must stay in place once the view is stopped.
        memory.stopView()
        assertEquals("75%", container.findViewById<TextView>(R.id.baifenzi).text.toString())
        assertEquals("25%", container.findViewById<TextView>(R.id.baifenzi2).text.toString())
        assertEquals("6 GB", container.findViewById<TextView>(R.id.totalNC).text.toString())
    }

    @Test
    fun memoryWavesDrawAgainWhenTheirViewGrows() {
        // No assertion: the test passes if WaveView takes a second, larger layout without
        // throwing.
        val wave = WaveView(context)
        wave.layout(0, 0, 100, 100)
        wave.layout(0, 0, 200, 200)
    }

    @Test
    fun eachCameraShowsItsOwnFlashAndZoom() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        fun camera(flash: Boolean, zoom: Float) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash)
            shadowOf(it).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, zoom)
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).apply {
            // Camera 0 has a flash and a largest zoom of 4; camera 1 has no flash and a largest
            // zoom of 1, which is expected to show as zoom not supported.
            addCamera("0", camera(true, 4f))
            addCamera("1", camera(false, 1f))
        }
        val cameras = fresh(CameraDevice::class.java)
        BaseDeviceInfo.singleThreadPool.submit {}.get()
        val container = LinearLayout(context)
        cameras.parameterContainer = container
        cameras.showView()
        // flash, zoom and the largest zoom of the rear camera, then of the front one
        val shown = (0..1).map { group ->
            val rows = container.getChildAt(group).findViewById<ViewGroup>(R.id.itemViews)
            listOf(1, 4, 5).map { rows.getChildAt(it).findViewById<TextView>(R.id.parameter).text.toString() }
        }
        val yes = context.getString(R.string.supported)
        val no = context.getString(R.string.notSupported)
        assertEquals(listOf(listOf(yes, yes, "4.0"), listOf(no, no, "1.0")), shown)
    }

    @Test
    fun sensorsLeftAtOnceStopListening() {
        val manager = context.getSystemService(SensorManager::class.java)
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        val sensors = fresh(Sensors::class.java)
        val busy = CountDownLatch(1)
        // The latch holds the pool's worker, so anything registerListener hands to the pool has to
        // wait until after unRegisterListener.
        BaseDeviceInfo.singleThreadPool.execute { busy.await() }
        sensors.registerListener()
        sensors.unRegisterListener()
        busy.countDown()
        // Once all queued work has run, a registration that ran late would leave the listener in
        // place and fail the check.
        BaseDeviceInfo.singleThreadPool.submit {}.get()
        assertFalse(shadowOf(manager).hasListener(sensors))
    }

    @Test
    fun osUptimeIsDaysHoursAndMinutes() {
        // advanceBy takes a delta, so the clock lands on exactly 90,061,999 ms: 86,400,000 for a
        // day, 3,600,000 for an hour, 60,000 for a minute, and 1,999 ms that the text drops.
        ShadowSystemClock.advanceBy(Duration.ofMillis(90_061_999 - SystemClock.elapsedRealtime()))
        val upTime = OS.instance.needUpData!!.single()
        assertEquals(context.getString(R.string.startDeviceTime), upTime.first)
        assertEquals("1天1小时1分钟", upTime.second)
    }

    @Test
    fun simSpeedTextPicksTheUnit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rx = TextView(activity)
        val tx = TextView(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(rx); addView(tx) })
        ShadowTrafficStats.setTotalRxBytes(0)
        ShadowTrafficStats.setTotalTxBytes(0)
        // Sim.instance is shared, so sampling left from an earlier call is stopped first.
        Sim.instance.cancel()
        Sim.instance.getNetSpeed(rx, tx)
        // Real sleeps: the sampling is expected to run on wall time, while idle() only drains the
        // text updates posted to the main looper.
        Thread.sleep(500)
        // Units step by 1024 with two decimals: 3 × 1024 × 1024 bytes in one reading show as
        // 3.00mb/s, and 2048 bytes show as 2.00kb/s.
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024)
        ShadowTrafficStats.setTotalTxBytes(2048)
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3.00mb/s", rx.text.toString())
        assertEquals("2.00kb/s", tx.text.toString())
        // 500 more bytes stay under 1024, so they show as whole bytes with no decimals.
        ShadowTrafficStats.setTotalTxBytes(2048 + 500)
        Thread.sleep(1000)
        // Stopped before draining, so no later reading replaces the one that is checked.
        Sim.instance.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("500b/s", tx.text.toString())
    }
}
