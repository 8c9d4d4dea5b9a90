/*
 * On camera permission refusal, still shows the camera view.
 */
package com.ixravo.cpujkds.fragment

import com.yanzhenjie.permission.Action

internal class CameraDeniedAction(val owner: CameraPermissionClickListener) : Action<List<String>> {
    override fun onAction(data: List<String>?) {
        owner.cameraDevice.showView()
    }
}
