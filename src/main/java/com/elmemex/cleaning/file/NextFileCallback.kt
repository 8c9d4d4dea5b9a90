/*
 * Implementations register with FileManager.addCallBack, which holds them until removeCallBack is
 * called.
 */
package com.elmemex.cleaning.file

import com.elmemex.cleaning.bean.FileBean

/** Told on the main thread as the scan finds files: one by one, per folder, and at the end. */
interface NextFileCallback {
    fun onNextFile(type: FileType, fileBean: FileBean)
    fun onNextFiles(type: FileType, fileBeans: List<FileBean>)
    fun onComplete()
}
