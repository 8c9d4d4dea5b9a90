/*
 * Runs its own walk of the whole storage, passed to FileListActivity's load, rather than reading
 * the last scan's results.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Environment
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType

/** The apk files on external storage. */
class ApkActivity : FileListActivity() {
    override fun initView() {
        super.initView()
        setContentText(R.string.apkClean)
        load {
            // The cast holds because toBean makes an AllFileBean for every type except
            // garbageImage, and typeOf keeps only apk files here.
            FileManager.scanDirFile(listOf(Environment.getExternalStorageDirectory()),
                { FileManager.toBean(FileType.apk, it) as AllFileBean }, { FileManager.typeOf(it) == FileType.apk })
        }
    }
}
