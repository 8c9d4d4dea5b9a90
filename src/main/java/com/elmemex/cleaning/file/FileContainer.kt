/*
 * The scanner writes from its background thread while screens read on the main thread, which is
 * why the map is concurrent and the lists are copy-on-write; getFiles hands out the live list.
 * clear resets the flag, the lists and the count before a new scan.
 */
package com.elmemex.cleaning.file

import androidx.lifecycle.MutableLiveData
import com.elmemex.cleaning.bean.FileBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the last scan found, by type. garbageImage holds ImageBeans, the rest AllFileBeans.
 */
object FileContainer {
    /** How many junk pictures the scan has found so far. */
    val cachePhotoCount = MutableLiveData(0)

    @Volatile
    var isComplete = false

    private val files = ConcurrentHashMap<FileType, CopyOnWriteArrayList<FileBean>>()

    fun getFiles(type: FileType): List<FileBean> = files[type] ?: emptyList()

    /** Total length of the files of a type, in bytes. */
    fun getSize(type: FileType): Long = getFiles(type).sumOf { it.fileSize }

    fun add(type: FileType, bean: FileBean) {
        files.getOrPut(type) { CopyOnWriteArrayList() }.add(bean)
        // postValue is used because add runs on the scanner thread; the posted count is the list's
        // size after the add.
        if (type == FileType.garbageImage) cachePhotoCount.postValue(getFiles(type).size)
    }

    /** Forgets a file that a screen deleted. */
    fun remove(type: FileType, bean: FileBean) {
        files[type]?.remove(bean)
        if (type == FileType.garbageImage) cachePhotoCount.postValue(getFiles(type).size)
    }

    fun clear() {
        isComplete = false
        files.clear()
        cachePhotoCount.postValue(0)
    }
}
