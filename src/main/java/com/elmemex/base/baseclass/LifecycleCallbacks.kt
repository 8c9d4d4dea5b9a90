/*
 * Has an effect only once registered with the Application; the observers live in the companion, so
 * every instance shares them and none is ever removed.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the app's started activities: the first start after none tells the observers that the app
 * came to the front, the last stop that it went to the background.
 */
class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the step from 0 to 1 calls
        // onForeground, with the activity that started.
        if (started++ == 0) observers.forEach { it.onForeground(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        // The pre-decrement compares the new count, so only the step from 1 to 0 calls
        // onBackground; when moving between screens the next one starts before the last one stops,
        // so the count never reaches zero then.
        if (--started == 0) observers.forEach { it.onBackground(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    interface Observer {
        fun onForeground(activity: Activity)
        fun onBackground(activity: Activity)
    }

    companion object {
        private val observers = LinkedHashSet<Observer>()

        fun addObserver(observer: Observer) {
            observers.add(observer)
        }
    }
}
