/*
 * Entry point for the host app: init stores the client id, context and optional coop uid in
 * QtConfig and sends an app-open log, host points pages at another server, and updateCoopUid
 * pushes a new uid to open views. updateCoopUid only broadcasts once init has stored the context.
 */
package fm.qingting.open.mini

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import fm.qingting.log.LogModule
import fm.qingting.open.log.BasicInfoLog
import fm.qingting.open.log.LogModuleBoot

/**
 * 仅初始化应用
 * @param clientId clientId，不能为空。
 * @param coopUid uid有时可以在初始化时传给QtMini，有时需要在获取uid后手动传入。如果暂无uid，可以不传。
 *
 */
object  QtMini {

    var loginFunc: (()->Unit)? = null

    fun init(context: Application, clientId: String, coopUid: String? = null) {
        if (TextUtils.isEmpty(clientId)) {
            // An empty clientId is rejected before any state changes, so a failed init leaves
            // QtConfig untouched.
            throw IllegalArgumentException("clientId invalid")
        }
        QtConfig.context = context
        QtConfig.clientId = clientId
        QtConfig.coopUid = coopUid
        try {
            // Logging failures are printed and ignored, so init still succeeds with the config
            // already stored.
            LogModuleBoot.init(context)
            //接口名称 和 对象的toString即可
            LogModule.sendAggressively("UserOpenApp", BasicInfoLog().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var host: String = "https://mini.qingting.fm"
        set(value) {
            field = value
            // An empty value is kept in this property but not copied to QtConfig.host, which keeps
            // its previous server.
            if (!TextUtils.isEmpty(value)) {
                QtConfig.host = value
            }
        }

    /**
     * 更新coopUid，并通过本地广播通知已打开的QtMiniView
     */
    fun updateCoopUid(coopUid: String) {
        QtConfig.coopUid = coopUid
        // Before init there is no context, so the uid is only stored and no open view is notified.
        QtConfig.context?.also { context ->
            Intent(InnerReceiver.ACTION_UPDATE_COOP_USER_ID).apply {
                putExtra(Extras.coopUid, coopUid)
            }.also { intent ->
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent)
            }
        }
    }
}
