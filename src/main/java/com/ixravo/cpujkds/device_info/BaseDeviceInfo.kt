/*
 * Base for device info holders that collect label and value pairs into parameterInfo and mark
 * isFinished when done. The context, the shared GitHubMobileInfo instance and the common unknown
 * and supported strings are each loaded on first use.
 */
package com.ixravo.cpujkds.device_info

import android.content.Context
import com.ixravo.cpujkds.R
import com.elmemex.base.BaseConstant
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class BaseDeviceInfo {

    companion object {
        /**
         * One executor is shared by every subclass, so their background loads run one at a time in
         * the order they are submitted.
         */
        val singleThreadPool: ExecutorService by lazy {
            Executors.newSingleThreadExecutor()
        }
    }
    var isFinished=false

    val context: Context by lazy {
        BaseConstant.application
    }
     val gitHubMobileInfo by lazy {
        GitHubMobileInfo.instance
    }

     val unKnow by lazy {
        context.getString(R.string.unKnow)
    }
    val notSupported by lazy {
        context.getString(R.string.notSupported)
    }
    val supported by lazy {
        context.getString(R.string.supported)
    }
    val parameterInfo: ArrayList<Pair<String, String>> by lazy {
        ArrayList()
    }

    open val needUpData: List<Pair<String, String>>?
        get() = null

}
