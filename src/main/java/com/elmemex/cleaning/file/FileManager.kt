/*
 * start clears FileContainer and walks external storage recursively on one thread. Each matching
 * file is added to FileContainer and reported first on its own, then with its folder's batch, and
 * onComplete follows once the walk ends, even if the walk threw. Every report is posted through
 * the main handler, so callbacks get them in order on the main thread. Screens also call typeOf,
 * toBean and scanDirFile on their own for narrower searches.
 */
package com.elmemex.cleaning.file

import android.os.Environment
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.utils.Constant
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.concurrent.thread

/**
 * One pass over external storage on a background thread: sorts each file by type into
 * FileContainer and tells the callbacks on the main thread.
 */
object FileManager {
    /**
     * A copy-on-write set, so callbacks can be added or removed while a posted report is iterating
     * over it.
     */
    private val callBacks = CopyOnWriteArraySet<NextFileCallback>()

    @Volatile
    private var running = false

    fun addCallBack(callback: NextFileCallback) {
        callBacks.add(callback)
    }

    fun removeCallBack(callback: NextFileCallback) {
        callBacks.remove(callback)
    }

    /** Starts a scan unless one is running. */
    @Synchronized
    fun start() {
        // With @Synchronized, the running flag makes a second start during a scan return without
        // doing anything.
        if (running) return
        running = true
        FileContainer.clear()
        thread(name = "FileManager") {
            try {
                scan(Environment.getExternalStorageDirectory())
            } finally {
                // Inside finally, so a failed walk still clears running and reports completion.
                running = false
                FileContainer.isComplete = true
                post { onComplete() }
            }
        }
    }

    private fun scan(dir: File) {
        val found = HashMap<FileType, ArrayList<FileBean>>()
        for (file in dir.listFiles() ?: return) {
            if (file.isDirectory) {
                // Subfolders are walked first and report their own batches; found holds only this
                // folder's direct files.
                scan(file)
                continue
            }
            val type = typeOf(file) ?: continue
            val bean = toBean(type, file)
            FileContainer.add(type, bean)
            found.getOrPut(type) { ArrayList() }.add(bean)
            post { onNextFile(type, bean) }
            // A junk picture is a picture as well.
            if (type == FileType.garbageImage) {
                // A second, separate bean: toBean makes an AllFileBean for picture, so the same
                // file sits in both lists as two different objects.
                val picture = toBean(FileType.picture, file)
                FileContainer.add(FileType.picture, picture)
                found.getOrPut(FileType.picture) { ArrayList() }.add(picture)
                post { onNextFile(FileType.picture, picture) }
            }
        }
        found.forEach { (type, list) -> post { onNextFiles(type, list) } }
    }

    /**
     * The sorting rules: by format; pictures with "cache" in their path under the storage root are
     * junk pictures; videos count only under the camera and download folders.
     */
    fun typeOf(file: File): FileType? {
        // The text after the last dot, with its case kept; a name with no dot gives the whole
        // name.
        val type = file.name.substringAfterLast(".")
        return when {
            type in Constant.PICTURE_FORMAT ->
                if (file.absolutePath.removePrefix(Environment.getExternalStorageDirectory().absolutePath)
                        .lowercase().contains("cache")
                ) FileType.garbageImage else FileType.picture
            type in Constant.VIDEO_FORMAT ->
                if (file.absolutePath.contains(Constant.CAMERA) || file.absolutePath.contains(Constant.DOWNLOAD)) FileType.video else null
            type in Constant.MUSIC_FORMAT -> FileType.music
            type in Constant.DOC_FORMAT -> FileType.doc
            type in Constant.APK_FORMAT -> FileType.apk
            else -> null
        }
    }

    fun toBean(type: FileType, file: File): FileBean {
        val bean = if (type == FileType.garbageImage) ImageBean() else AllFileBean()
        bean.absolutePath = file.absolutePath
        bean.fileName = file.name
        bean.fileSize = file.length()
        bean.fileLastModified = file.lastModified()
        // Months follow each other as numbers: month 11 of year y gives y * 12 + 11, and month 0
        // of the next year gives y * 12 + 12.
        bean.group = bean.year * 12 + bean.month
        return bean
    }

    private fun post(call: NextFileCallback.() -> Unit) {
        // Each post calls every callback that is registered at the moment the post runs on the
        // main thread.
        BaseConstant.mainHandler.post { callBacks.forEach { it.call() } }
    }

    /**
     * Files under the given folders, at most depth levels down (1: the folders' own files), that
     * pass filter, each turned into a T by map.
     */
    fun <T> scanDirFile(
        list: List<File>,
        map: (File) -> T,
        filter: (File) -> Boolean,
        depth: Int = Int.MAX_VALUE
    ): List<T> {
        val result = ArrayList<T>()
        for (dir in list) {
            for (file in dir.listFiles() ?: continue) {
                if (file.isDirectory) {
                    // depth drops by one per level: with depth 2, the folders' own files and those
                    // one level deeper are collected, while a depth of 1 skips every subfolder.
                    if (depth > 1) result.addAll(scanDirFile(listOf(file), map, filter, depth - 1))
                } else if (filter(file)) {
                    result.add(map(file))
                }
            }
        }
        return result
    }
}
