/*
 * Any dialog button asks for the runtime CAMERA permission through AndPermission. Grant leads to a
 * background camera update, refusal straight to showing the camera view.
 */
package com.ixravo.cpujkds.fragment

import android.Manifest
import android.content.DialogInterface

import com.ixravo.cpujkds.device_info.CameraDevice
import com.yanzhenjie.permission.AndPermission

class CameraPermissionClickListener(val owner: PhoneFragment, val cameraDevice: CameraDevice) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Throws if the fragment has no context, such as once it is detached.
        AndPermission.with(owner.context!!)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(CameraGrantedAction(this))
                .onDenied(CameraDeniedAction(this))
                .start()
    }
}
