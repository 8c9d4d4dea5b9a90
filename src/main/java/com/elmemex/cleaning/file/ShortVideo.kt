/*
 * Builds the cache paths from the current storage root on every read, and lists the video files
 * found at any depth under them; a folder that is missing or unreadable is skipped.
 */
package com.elmemex.cleaning.file

import android.os.Environment
import com.elmemex.cleaning.utils.Constant
import java.io.File

private val ROOT get() = Environment.getExternalStorageDirectory().absolutePath

/** Cache folders of the short-video apps. */
val shortVideoPath get() = listOf(
    "$ROOT/Android/data/com.ss.android.ugc.aweme/cache",
    "$ROOT/Android/data/com.ss.android.ugc.aweme.lite/cache",
    "$ROOT/Android/data/com.ss.android.ugc.live/cache",
    "$ROOT/Android/data/com.smile.gifmaker/cache",
    "$ROOT/Android/data/com.kuaishou.nebula/cache"
)

/** The videos under the given folders. */
fun findShortVideos(paths: List<String>): List<File> = FileManager.scanDirFile(paths.map { File(it) }, { it }, {
    // Matches by extension only; map is the identity, so each result is the File itself.
    it.name.substringAfterLast(".") in Constant.VIDEO_FORMAT
})
