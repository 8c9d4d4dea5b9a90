/*
 * Shows PhoneFragment's loading indicator on the main thread.
 */
package com.ixravo.cpujkds.fragment

internal class ShowLoadingRunnable(val owner: CameraUpdateRunnable) : Runnable {
    override fun run() {
        owner.owner.owner.owner.showLoading()
    }
}
