package com.ixravo.cpujkds.fragment

import android.content.DialogInterface

import com.ixravo.cpujkds.device_info.CameraDevice

class CameraViewClickListener(private val cameraDevice: CameraDevice) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Shows the camera view whichever button was pressed.
        cameraDevice.showView()
    }
}
