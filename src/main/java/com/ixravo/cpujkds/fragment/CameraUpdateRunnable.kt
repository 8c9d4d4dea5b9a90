/*
 * Runs off the main thread: posts show-loading, calls upData, then posts dismiss-loading.
 */
package com.ixravo.cpujkds.fragment

import com.elmemex.base.BaseConstant

internal class CameraUpdateRunnable(val owner: CameraGrantedAction) : Runnable {
    override fun run() {
        BaseConstant.mainHandler.post(ShowLoadingRunnable(this))
        owner.owner.cameraDevice.upData()
        BaseConstant.mainHandler.post(DismissLoadingRunnable(this))
    }
}
