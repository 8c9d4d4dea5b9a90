/*
 * Scans external storage on an IO thread, sorts each file into per-category size totals, gathers
 * cached images and apk paths into shared static lists, and counts installed apps that lack the
 * system flag. The totals live in presenter fields. A Timer, started at construction, copies them
 * into the home screen's fragments every 300 ms while the scan writes them. When the scan ends, it
 * sleeps briefly and then stops the timer. It then sets completion flags that other screens read.
 */
package com.elmemex.cleaning.presenter

import android.content.pm.ApplicationInfo
import android.os.Environment

import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.ui.activity.HomeActivity
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.Language
import com.elmemex.cleaning.utils.getLanguage
import com.elmemex.cleaning.utils.getSizeString

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Timer
import java.util.TimerTask

class HomeActivityP : BasePresenter<HomeActivity>() {
    private var timer: Timer? = null
    private var pictureSize: Long = 0
    private var pictureCount = 0
    private var videoSize: Long = 0
    private var musicSize: Long = 0
    private var docSize: Long = 0
    private var packageSize: Long = 0
    private var appCount = 0

    /**
     * 扫描所有文件
     */
    fun scanFile() {
        // Shared lists and flags are reset first, so readers elsewhere see an empty, unfinished
        // scan instead of stale results.
        SoftwareManagerFragP.apkListPath.clear()
        CleanFragment.garbageImg.clear()
        SoftwareManagerFragP.isComplete=false
        // Totals start again from zero, and the timer that the last scan cancelled starts again.
        pictureSize = 0
        pictureCount = 0
        videoSize = 0
        musicSize = 0
        docSize = 0
        packageSize = 0
        appCount = 0
        if (timer == null) timerUpData()
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            emitFiles(Environment.getExternalStorageDirectory().absolutePath, emitter)
            mMvpView?.get()?.packageManager?.getInstalledPackages(0)?.let {
                for (info in it) {
                    // `and` binds tighter than `==`, so this tests (flags and FLAG_SYSTEM) == 0
                    // and counts only apps without the system flag.
                    if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                        appCount++
                    }
                }
            }
            // The 301 ms pause is longer than the 300 ms timer period, so at least one more tick
            // reports the final totals before the timer is cancelled.
            Thread.sleep(301L)
            timer?.cancel()
            timer=null
            CleanFragment.garbageImg.isComplete=true
            emitter.onComplete()
        })
            .map {
                val itemBean = AllFileBean()
                itemBean.absolutePath = it.absolutePath
                itemBean.isFile = it.isFile
                itemBean.fileName = it.name
                itemBean.fileLastModified = it.lastModified()
                // Takes the text after the last dot: "a.tar.apk" gives "apk", and a name with no
                // dot, such as "README", yields the whole name.
                val type = it.name.substringAfterLast(".")
                // The first matching branch wins, so an extension found in several format lists
                // counts only toward the earliest one.
                when {
                    Constant.PICTURE_FORMAT.contains(type) -> {
                        pictureSize += it.length()
                        // Every picture adds to the size total, but only those whose lowercased
                        // path contains "cache" are counted and listed as garbage images.
                        it.absolutePath?.toLowerCase()?.let {s->
                            if (s.contains("cache")){
                                pictureCount++
                                CleanFragment.garbageImg.add(ImageBean().apply {
                                    absolutePath =it.absolutePath
                                    fileLastModified=it.lastModified()
                                    group=year*12+month
                                })
                            }
                        }
                    }
                    Constant.VIDEO_FORMAT.contains(type) -> {
                        // Videos count only when the path contains the camera or download marker;
                        // all other videos are ignored.
                        if (it.absolutePath.contains(Constant.CAMERA) || it.absolutePath.contains(Constant.DOWNLOAD))
                            videoSize += it.length()
                    }
                    Constant.MUSIC_FORMAT.contains(type) -> musicSize += it.length()
                    Constant.DOC_FORMAT.contains(type) -> {
                        docSize += it.length()
                    }
                    type == "apk" -> {
                        SoftwareManagerFragP.apkListPath.add(it.absolutePath)
                        packageSize += it.length()
                    }
                }
                itemBean
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                mMvpView?.get()?.onComplete()
                CleanFragment.garbageImg.isComplete=true
                SoftwareManagerFragP.isComplete=true
            },{ mMvpView?.get()?.onComplete()
                SoftwareManagerFragP.isComplete=true
            })
    }

    /**
     * 使用遍历法查询文件 rxjava
     * @param strPath
     */
    private fun emitFiles(strPath: String, emitter: ObservableEmitter<File>, _taskNumber: Int = 0) {
        // unreadable directories return null and are skipped
        val files = File(strPath).listFiles() ?: return
        var taskNumber = _taskNumber + files.size
        for (file in files) {
            if (file.isDirectory) {
                emitFiles(file.absolutePath,emitter,taskNumber)
            } else {
                emitter.onNext(file)
            }
            taskNumber--
        }
    }

    private fun timerUpData() {
        if (timer == null)
            timer = Timer()
        var activity = mMvpView?.get()
        // The activity is looked up once and retried on each tick while it is null, because the
        // presenter may not be attached yet.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (activity == null)
                    activity = mMvpView?.get()
                if (activity?.cleanFragment?.isAdded == true) {
                    activity?.cleanFragment?.setPictureCount(pictureCount)
                }
                if (activity?.commonlyFragment?.isAdded == true) {
                    activity?.commonlyFragment?.setPictureSize(getSizeString(pictureSize))
                    activity?.commonlyFragment?.setVideoSize(getSizeString(videoSize))
                    activity?.commonlyFragment?.setMusicSize(getSizeString(musicSize))
                    activity?.commonlyFragment?.setDocSize(getSizeString(docSize))
                    activity?.commonlyFragment?.setPackageSize(getSizeString(packageSize))
                    // The count gets a Chinese counter suffix only under zh_CN, and stays a bare
                    // number otherwise.
                    activity?.commonlyFragment?.setAppSize("$appCount${if (getLanguage() == Language.zh_CN) ("个") else ("")}")
                }
                // The timer stops itself once both fragments are detached, since there is then
                // nothing left to update.
                if (activity?.cleanFragment?.isDetached == true && activity?.commonlyFragment?.isDetached == true) {
                    timer?.cancel()
                    timer = null
                }
            }
        }, 40, 300)
    }
    

    /**
     * 启动定时刷新扫描结果
     */
    init {
        // Refreshing starts as soon as the presenter is created; scanFile restarts it if a
        // previous scan cancelled it.
        timerUpData()
    }
}
