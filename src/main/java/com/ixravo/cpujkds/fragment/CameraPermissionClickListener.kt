package com.ixravo.cpujkds.fragment

import android.content.DialogInterface

import com.ixravo.cpujkds.device_info.CameraDevice
import com.yanzhenjie.permission.AndPermission

class CameraPermissionClickListener(val owner: PhoneFragment, val cameraDevice: CameraDevice) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // context!! throws if the fragment is detached at click time. A grant refreshes data
        // first, and a denial only shows the view.
        AndPermission.with(owner.context!!)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(CameraGrantedAction(this))
                .onDenied(CameraDeniedAction(this))
                .start()
    }
}
