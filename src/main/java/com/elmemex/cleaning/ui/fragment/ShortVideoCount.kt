package com.elmemex.cleaning.ui.fragment

import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.file.findShortVideos

/** Counts the short videos under paths off the main thread and shows the count on the tab. */
fun countShortVideos(paths: List<String>, fragment: CleanFragment) {
    val count = findShortVideos(paths).size
    BaseConstant.mainHandler.post { fragment.setVideoCount(count) }
}
