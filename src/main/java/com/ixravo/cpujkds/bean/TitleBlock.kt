/*
 * Holds a block's title and its checked and unchecked icons, CPU by default; deviceInfo must be
 * assigned before any read.
 */
package com.ixravo.cpujkds.bean

import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.device_info.BaseDeviceInfo

class TitleBlock {
     var unCheckedRes  =R.drawable.ic_s_cpu_n
     var checkedRes =R.drawable.ic_s_cpu_y
     var title="CPU"
     lateinit var  deviceInfo:BaseDeviceInfo
}
