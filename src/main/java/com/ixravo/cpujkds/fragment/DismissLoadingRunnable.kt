/*
 * On the main thread, hides PhoneFragment's loading indicator, then shows the camera view.
 */
package com.ixravo.cpujkds.fragment

internal class DismissLoadingRunnable(val owner: CameraUpdateRunnable) : Runnable {
    override fun run() {
        owner.owner.owner.owner.dismissLoading()
        owner.owner.owner.cameraDevice.showView()
    }
}
