/*
 * On camera permission grant, runs the camera update on a new thread.
 */
package com.ixravo.cpujkds.fragment

import com.yanzhenjie.permission.Action

internal class CameraGrantedAction(val owner: CameraPermissionClickListener) : Action<List<String>> {
    override fun onAction(data: List<String>?) {
        Thread(CameraUpdateRunnable(this)).start()
    }
}
