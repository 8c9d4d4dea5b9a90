package com.elmemex.cleaning

import android.os.Looper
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
    deleteRecursively()
    mkdirs()
    ShadowEnvironment.setExternalStorageDirectory(toPath())
    ShadowEnvironment.addExternalDir("sdcard")
}

fun File.make(path: String, bytes: Int = 100): File =
    File(this, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

/** Runs the main looper until done() holds, while background threads work. */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    assertTrue("timed out", done())
}
