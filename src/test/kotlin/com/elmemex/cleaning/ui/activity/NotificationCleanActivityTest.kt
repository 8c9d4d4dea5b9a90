/*
 * Checks the notification-cleaning screen in both access states, as set through the secure setting
 * enabled_notification_listeners. With the setting empty, the screen reports no access and opens
 * the listener settings. With the service's component listed, a connected NotificationCleanService
 * holding one posted notification lets the screen list that notification and clear it.
 */
package com.elmemex.cleaning.ui.activity

import android.app.Notification
import android.content.ComponentName
import android.provider.Settings
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.service.NotificationCleanService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationCleanActivityTest {
    @Test
    fun withoutAccessSaysSoAndOpensAccessSettings() {
        // An empty value means no listener has access.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "enabled_notification_listeners", "")
        val activity = Robolectric.buildActivity(NotificationCleanActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.notificationNoAccess), activity.findViewById<TextView>(R.id.result).text)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun listsPostedNotificationsAndCleansThem() {
        val context = RuntimeEnvironment.getApplication()
        // Access is granted by listing the service's flattened component name in the setting.
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationCleanService::class.java).flattenToString())
        val service = Robolectric.buildService(NotificationCleanService::class.java).create().get()
        // The listener is marked connected before a notification is added and before the screen
        // starts.
        service.onListenerConnected()
        // Posts notification id 1 for another package. The channel id "c" is only there because
        // the Builder requires one.
        shadowOf(service).addActiveNotification("com.other.app", 1,
            Notification.Builder(context, "c").setContentTitle("Parcel arrived").build())

        val activity = Robolectric.buildActivity(NotificationCleanActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // Rows are formatted as package name, colon and content title.
        assertEquals("com.other.app: Parcel arrived", list.adapter.getItem(0))
        assertEquals("当前共有 1 条通知", activity.findViewById<TextView>(R.id.result).text.toString())

        activity.findViewById<Button>(R.id.clean).performClick()
        assertEquals(0, list.adapter.count)
        assertEquals(0, service.activeNotifications.size)
    }
}
