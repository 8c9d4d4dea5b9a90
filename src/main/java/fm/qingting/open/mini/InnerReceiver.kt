/*
 * Carries coop uid updates from local broadcasts into the page shown by a QtMiniView.
 * QtMini.updateCoopUid sends the broadcast, the view registers this receiver when attached and
 * unregisters it when detached, and onReceive hands the new uid to the page's updateCoopUid
 * JavaScript function.
 */
package fm.qingting.open.mini

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class InnerReceiver(val webView: QtMiniView) : BroadcastReceiver() {

    private val broadcastManager = LocalBroadcastManager.getInstance(webView.context.applicationContext)

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_UPDATE_COOP_USER_ID -> {
                // escape the value so it stays inside the JS string literal
                val uid = intent.getStringExtra(Extras.coopUid)
                        ?.replace("\\", "\\\\")
                        ?.replace("\"", "\\\"")
                webView.callJs("javascript:updateCoopUid(\"$uid\")")
            }
        }
    }

    internal fun register() {
        val filter = IntentFilter()
        filter.addAction(ACTION_UPDATE_COOP_USER_ID)
        // Registration and unregistration errors are swallowed, so a failure leaves the view
        // without uid updates instead of crashing it.
        try {
            broadcastManager.registerReceiver(this, filter)
        } catch (e: Exception) {
        }
    }

    internal fun unregister() {
        try {
            broadcastManager.unregisterReceiver(this)
        } catch (e: Exception) {
        }
    }

    companion object {
        const val pkgName = "fm.qingting.open.qtmini"
        const val ACTION_UPDATE_COOP_USER_ID = "fm.qingting.open.qtmini.coopUid.update.action"
    }
}
