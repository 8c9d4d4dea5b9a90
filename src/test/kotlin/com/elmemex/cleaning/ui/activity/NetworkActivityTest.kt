/*
 * Fakes an active Wi-Fi connection, its SSID and link speed, and a received-bytes counter through
 * Robolectric shadows. It then starts the network screen and reads values from the rows of its
 * itemViews container by index. Rows 0, 2 and 7 are filled during setup. Row 8 is filled later, so
 * it is polled on the main looper.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.cleaning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ixravo.cpujkds.device_info"])
class NetworkActivityTest {
    @Suppress("DEPRECATION")
    @Test
    fun showsTypeWifiAndLiveSpeed() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                // Robolectric leaves the type name unset; a phone's Wi-Fi network is named "WIFI".
                .also { NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(it, "WIFI") })
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setSSID("HomeNet")
        shadowOf(wifi).setLinkSpeed(72)
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        // Sets the total received-bytes value that the shadowed TrafficStats reports.
        ShadowTrafficStats.setTotalRxBytes(4096)

        val controller = Robolectric.buildActivity(NetworkActivity::class.java).setup()
        val rows = controller.get().findViewById<ViewGroup>(R.id.itemViews)
        // Reads the parameter text of row i, so the indexes below depend on the order in which
        // rows are added to itemViews.
        fun value(i: Int) = rows.getChildAt(i).findViewById<TextView>(R.id.parameter).text.toString()
        assertEquals("WIFI", value(0))
        assertTrue(value(2), value(2).contains("HomeNet"))
        assertEquals("72 Mbps", value(7))
        // The speed row starts empty and is filled by work posted later. Up to 100 rounds of 20 ms
        // are allowed.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (value(8).isNotEmpty()) break
            Thread.sleep(20)
        }
        assertTrue(value(8), value(8).endsWith("b/s"))
        controller.pause()
    }
}
