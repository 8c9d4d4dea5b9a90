/*
 * instance is non-null only between connect and disconnect. Every event, connection changes
 * included, just calls onChange, so the screen reads the state again through instance.
 */
package com.elmemex.cleaning.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Bound by the system once the user grants notification access; NotificationCleanActivity lists
 * and clears the notifications through the connected instance.
 */
class NotificationCleanService : NotificationListenerService() {

    override fun onListenerConnected() {
        instance = this
        onChange?.invoke()
    }

    override fun onListenerDisconnected() {
        instance = null
        onChange?.invoke()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        onChange?.invoke()
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        onChange?.invoke()
    }

    companion object {
        var instance: NotificationCleanService? = null
        /**
         * Holds one listener at a time: setting it replaces the previous one, and nothing here
         * clears it.
         */
        var onChange: (() -> Unit)? = null
    }
}
