package fm.qingting.open.log

import android.os.Build
import fm.qingting.open.mini.QtConfig

/**
 * The basic facts of the "UserOpenApp" log record, read when it is made; its toString is the record.
 */
data class BasicInfoLog(
    val clientId: String = QtConfig.clientId,
    val coopUid: String = QtConfig.coopUid.orEmpty(),
    val packageName: String = QtConfig.context?.packageName.orEmpty(),
    val model: String = Build.MODEL,
    val osVersion: String = Build.VERSION.RELEASE
)
