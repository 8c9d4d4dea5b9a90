/*
 * Reads device identifiers and telephony details, falling back to an empty or fixed string when
 * the platform gives nothing usable. The telephony manager is fetched once, when the object is
 * first touched, from ContextUtil.appContext, so that context must be set before any member is
 * used. The IMEI is looked up once and cached, but IMSI, SIM operator and line number are read on
 * every call. The OrEmpty variants wrap the plain getters and turn any Exception, such as a
 * refused permission, into "".
 */
package fm.qingting.common.android.device

import android.net.wifi.WifiInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import fm.qingting.common.android.ContextUtil
import fm.qingting.common.android.getTelephonyManager
import fm.qingting.common.android.getWifiManager
import fm.qingting.common.digest.Digits
import java.net.NetworkInterface

object Hardware {
    private val telephonyManager: TelephonyManager = getTelephonyManager(ContextUtil.appContext)

    @JvmStatic fun getTelephonyManager() = telephonyManager

    private var imei: String? = null
    @JvmStatic @Synchronized fun getIMEI(): String {
        if (imei == null) {
            // A null id or an id shorter than 8 characters becomes "", and that "" is cached too,
            // so later calls never retry the lookup.
            imei = telephonyManager.deviceId.let { if (it == null || it.length < 8) "" else it }
        }
        return imei!!
    }
    @JvmStatic fun getIMEIOrEmpty(): String {
        return try {
            getIMEI()
        } catch (t: Exception) {
            ""
        }
    }
    @JvmStatic fun getIMSI(): String {
        return telephonyManager.subscriberId ?: ""
    }
    @JvmStatic fun getIMSIOrEmpty(): String {
        return try {
            getIMSI()
        } catch (t: Exception) {
            ""
        }
    }

    @JvmStatic
    val androidId: String by lazy {
        Settings.Secure.getString(
                ContextUtil.appContext.contentResolver,
                Settings.Secure.ANDROID_ID
        ).let {
            // One fixed id value, matched ignoring case, is treated the same as null and reported
            // as "".
            if ("9774d56d682e549c".equals(it, true) || it == null) {
                ""
            } else {
                it
            }
        }
    }

    @JvmStatic fun getMacAddress(): String {
        // Below Android M the Wi-Fi connection info is tried first; on an exception or null info
        // the code falls through to the network interfaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                val info: WifiInfo? = getWifiManager(ContextUtil.appContext).connectionInfo
                if (info != null) {
                    return info.macAddress
                }
            } catch (ignore: Exception) {
            }
        }
        return try {
            // eth1 is preferred over wlan0; if neither exists the !! throws, and that lands in the
            // fixed fallback address like any other failure.
            val address = (NetworkInterface.getByName("eth1")
                    ?: NetworkInterface.getByName("wlan0"))!!.hardwareAddress
            Digits.bytesToHex(address, true, ":")
        } catch (e: Exception) {
            "02:00:00:00:00:00"
        }
    }

    /** @throws SimNotReadyException */
    @Throws(SimNotReadyException::class)
    @JvmStatic fun getSimOperator(): String {
        if (telephonyManager.simState != TelephonyManager.SIM_STATE_READY) {
            throw SimNotReadyException("Sim is not ready. Current state is " + telephonyManager.simState)
        }
        return telephonyManager.simOperator
    }

    /** The phone number string for line 1, for example, a phone number. */
    @JvmStatic fun getLine1Number(): String {
        return telephonyManager.line1Number ?: ""
    }
}
