/*
 * Fills the file list with the videos that findShortVideos finds under shortVideoPath, each turned
 * into a video bean by FileManager.
 */
package com.elmemex.cleaning.ui.activity

import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.findShortVideos
import com.elmemex.cleaning.file.shortVideoPath

/** The videos the short-video apps keep under shortVideoPath. */
class ShortVideoDesActivity : FileListActivity() {
    override fun initView() {
        super.initView()
        setContentText(R.string.shortVideoClean)
        // This lambda runs on load's background thread.
        load { findShortVideos(shortVideoPath).map { FileManager.toBean(FileType.video, it) as AllFileBean } }
    }
}
