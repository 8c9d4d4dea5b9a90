/*
 * Shared helpers for the screen tests. One pumps the main looper while background work finishes;
 * the other forces a list to lay out so that a row's view can be reached.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Waiting for the screens' background work, and the rows of their lists. */
object FileScreenTests {
    /**
     * Runs up to 300 rounds of queued main-thread tasks, each followed by a 20 ms sleep, which is
     * about six seconds, before failing.
     */
    fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * A fixed 1080 by 4000 layout makes the list bind its visible rows. A position outside that
     * area has no holder, and the !! throws.
     */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
