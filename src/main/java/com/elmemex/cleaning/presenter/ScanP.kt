/*
 * A shared presenter: requestData picks the folders from the attached activity's intent, scans
 * them on the io scheduler and delivers the results on the main thread. The caller owns the
 * returned Disposable, and the results reach whichever view is attached when each batch arrives.
 */
package com.elmemex.cleaning.presenter

import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.ui.activity.VideoActivity
import com.elmemex.cleaning.utils.Constant
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Finds the videos of the camera folder, the download folder, or both (VideoActivity's KEY) off the
 * main thread and hands them to VideoActivity.onNext in batches, each grouped by year * 12 + month;
 * an empty batch marks the end.
 */
class ScanP : BasePresenter<VideoActivity>() {

    fun requestData(): Disposable {
        // No attached view, or an unknown value, falls through to the else branch and scans both
        // folders.
        val dirs = when (mMvpView?.get()?.intent?.getStringExtra(VideoActivity.KEY)) {
            VideoActivity.VALUE_CAMERA -> listOf(Constant.CAMERA)
            VideoActivity.VALUE_DOWNLOAD -> listOf(Constant.DOWNLOAD)
            else -> listOf(Constant.CAMERA, Constant.DOWNLOAD)
        }
        // buffer(BATCH) emits lists of up to 20, and the last one may be shorter: 45 videos give
        // batches of 20, 20 and 5, followed by the empty end batch.
        return Observable.fromIterable(dirs)
            .flatMapIterable { dir ->
                FileManager.scanDirFile(listOf(File(dir)), { toBean(it) }, {
                    it.name.substringAfterLast(".") in Constant.VIDEO_FORMAT
                })
            }
            .buffer(BATCH)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mMvpView?.get()?.onNext(it) }, {
                // An error also ends with an empty batch, so the screen sees it as the normal end
                // rather than as a failure.
                mMvpView?.get()?.onNext(emptyList())
            }, { mMvpView?.get()?.onNext(emptyList()) })
    }

    private fun toBean(file: File) = AllFileBean().apply {
        absolutePath = file.absolutePath
        fileName = file.name
        fileSize = file.length()
        fileLastModified = file.lastModified()
        group = year * 12 + month
    }

    companion object {
        private const val BATCH = 20
        private val instance by lazy { ScanP() }

        fun getSingle(): ScanP = instance
    }
}
