/*
 * Shared helpers for the cleaning tests: a fresh external storage, files of a set size, and waits
 * that pump the main looper while the scanner's background threads run. freshScan builds on
 * waitUntil. emptyStorage delivers any stale LiveData post before wiping the folder, so that later
 * scans can post their counts.
 */
package com.elmemex.cleaning

import android.os.Looper
import androidx.lifecycle.LiveData
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.utils.Constant
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * An empty external storage at the root that Constant's folders were built on (its paths are read
 * once per run), with the storage permission granted.
 */
fun emptyStorage(): File = File(Constant.DOWNLOAD).parentFile!!.apply {
    deliverLeftPost()
    deleteRecursively()
    mkdirs()
    ShadowEnvironment.setExternalStorageDirectory(toPath())
    ShadowEnvironment.addExternalDir("sdcard")
}

/**
 * Writes bytes zero bytes under this folder, creating the parent folders first, and returns the
 * file so that tests can compare it or check that it was deleted.
 */
fun File.make(path: String, bytes: Int = 100): File =
    File(this, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

/** Runs the main looper until done() holds, while background threads work. */
fun waitUntil(done: () -> Boolean) {
    // At most 200 rounds of 50 ms, about ten seconds, pass before the final assert fails.
    repeat(200) {
        val end = done()
        // what was posted before the end is run too
        shadowOf(Looper.getMainLooper()).idle()
        if (end) return
        Thread.sleep(50)
    }
    assertTrue("timed out", done())
}

/** Lets a scan that is running end, then scans the storage afresh. */
fun freshScan() {
    waitUntil { FileContainer.isComplete }
    FileManager.start()
    waitUntil { FileContainer.isComplete }
}

/**
 * A count that an earlier test posted and left undelivered (its main looper was reset) would keep
 * the shared LiveData from posting again: deliver it.
 */
private fun deliverLeftPost() {
    fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
    val count = FileContainer.cachePhotoCount
    // postValue only queues its runnable while mPendingData is NOT_SET; running the queued
    // runnable sets the value and resets the pending slot.
    if (field("mPendingData").get(count) !== field("NOT_SET").get(null)) {
        (field("mPostValueRunnable").get(count) as Runnable).run()
    }
}
