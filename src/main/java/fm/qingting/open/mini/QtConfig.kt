/*
 * Process-wide settings read by the view, the logger and the bridge: application context, client
 * id, coop uid, host, and whether WebView debugging is on.
 */
package fm.qingting.open.mini

import android.app.Application

object QtConfig {

    @Volatile
    var context: Application? = null

    // 第三方提供的Id
    var coopUid: String? = null

    val isDebug = false

    var clientId: String = ""

    var host = "https://mini.qingting.fm"
}
