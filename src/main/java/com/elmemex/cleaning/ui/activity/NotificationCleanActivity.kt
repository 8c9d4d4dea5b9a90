/*
 * Lists the posted notifications as "label: title" lines and can clear them all, reading them
 * through the static instance of NotificationCleanService. Without listener access, both opening
 * the screen and the clean button send the user to the system listener settings. The service's
 * onChange callback and onResume both rebuild the list through refresh. The callback is set to
 * null in onDestroy, so the service stops calling into a finished screen.
 */
package com.elmemex.cleaning.ui.activity

import android.app.Notification
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.service.NotificationCleanService

/**
 * 通知栏清理: the notifications now on the phone, read through NotificationCleanService.
 */
class NotificationCleanActivity : BaseActivity() {

    private val rows = ArrayList<String>()
    /**
     * The adapter holds rows itself, so refresh changes rows in place and then only needs
     * notifyDataSetChanged.
     */
    private val adapter by lazy { ArrayAdapter(this, android.R.layout.simple_list_item_1, rows) }

    override fun getLayoutId(): Int = R.layout.act_list_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.notificationClean)
        findViewById<ListView>(R.id.list).adapter = adapter
        findViewById<Button>(R.id.clean).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (hasAccess()) {
                    // With a null instance nothing is cancelled, and refresh then lists no rows.
                    NotificationCleanService.instance?.cancelAllNotifications()
                    refresh()
                } else openAccessSettings()
            }
        }
        // Posted through runOnUiThread, so refresh touches views on the main thread whichever
        // thread the service calls from.
        NotificationCleanService.onChange = { runOnUiThread { refresh() } }
        if (!hasAccess()) openAccessSettings()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        NotificationCleanService.onChange = null
        super.onDestroy()
    }

    private fun hasAccess() = NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)

    private fun openAccessSettings() {
        startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    private fun refresh() {
        rows.clear()
        val access = hasAccess()
        if (access) NotificationCleanService.instance?.activeNotifications?.forEach {
            val label = try {
                // A package whose info cannot be read is shown by its package name.
                packageManager.getApplicationLabel(packageManager.getApplicationInfo(it.packageName, 0))
            } catch (e: Exception) {
                it.packageName
            }
            // A notification without EXTRA_TITLE ends with nothing after the colon.
            rows.add("$label: ${it.notification.extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}")
        }
        adapter.notifyDataSetChanged()
        // With access the count is rows.size, so a null instance reads as zero notifications.
        findViewById<TextView>(R.id.result).text =
            if (access) getString(R.string.notificationCount, rows.size) else getString(R.string.notificationNoAccess)
    }
}
