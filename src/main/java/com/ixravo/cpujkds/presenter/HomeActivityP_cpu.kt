/*
 * Scans external storage on a background thread, sorting files by name suffix into running size
 * totals for pictures, video, music, documents and APKs, while filling shared static lists with
 * cache-path pictures and APK paths and counting non-system installed apps. A Timer, started when
 * the presenter is built and restarted by each scan, copies these totals every 300 ms into the
 * clean and commonly fragments found through the view, with sizes formatted by getSizeString. At
 * the end of a scan the timer is cancelled, and completion or error notifies the view and sets
 * SoftwareManagerFragP.complete.
 */
package com.ixravo.cpujkds.presenter

import android.content.pm.ApplicationInfo
import android.os.Environment
import com.ixravo.cpujkds.activity.HomeActivity_CPU
import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.presenter.SoftwareManagerFragP
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.ui.fragment.CommonlyFragment
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.Language
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.utils.language
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Timer
import java.util.TimerTask

class HomeActivityP_cpu : BasePresenter<HomeActivity_CPU>() {

    private var cleanFragment: CleanFragment? = null
    private var commonlyFragment: CommonlyFragment? = null

    private var pictureCount = 0//图片文件数量
    private var pictureSize: Long = 0
    private var videoSize: Long = 0
    private var musicSize: Long = 0
    private var docSize: Long = 0
    private var packageSize: Long = 0

    /**
     * 已安装的应用数量
     */
    private var appCount = 0
    /**
     * Null means no timer is running, which is how scanFile decides whether to start a new one.
     */
    private var timer: Timer? = null

    init {
        timerUpData()
    }

    /**
     * Shared static lists and flags are reset first, so a new scan does not add to the previous
     * scan's APK paths or garbage pictures.
     */
    fun scanFile() {
        SoftwareManagerFragP.apkListPath.clear()
        CleanFragment.garbageImg.clear()
        SoftwareManagerFragP.complete = false
        // Totals start again from zero, and the timer that the last scan cancelled starts again.
        pictureCount = 0
        pictureSize = 0
        videoSize = 0
        musicSize = 0
        docSize = 0
        packageSize = 0
        appCount = 0
        if (timer == null) timerUpData()

        // Because of subscribeOn(Schedulers.io()), this block, the recursive walk and the map
        // below all run off the main thread, so totals grow as files stream through.
        Observable.create<File> {
            val file = Environment.getExternalStorageDirectory()
            emitFiles(file.absolutePath, it)

            // Only packages without FLAG_SYSTEM are counted; if the view is gone, appCount stays
            // at zero.
            mMvpView?.get()?.packageManager?.getInstalledPackages(0)
                ?.forEach { packageInfo ->
                    if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0)
                        appCount++
                }

            // Waiting slightly longer than the 300 ms timer period gives the timer a chance to
            // copy the final totals before it is cancelled.
            Thread.sleep(301L)
            timer?.cancel()
            timer = null
            CleanFragment.garbageImg.complete = true

            it.onComplete()
        }
            .map {
                AllFileBean().apply {
                    absolutePath = it.absolutePath
                    isFile = it.isFile
                    fileName = it.name
                    fileLastModified = it.lastModified()

                    //more info
                    val suffix = it.name.substringAfterLast(".")
                    // Only the first matching branch runs, so each file adds to at most one total.
                    when {
                        Constant.PICTURE_FORMAT.contains(suffix) -> {
                            pictureSize += it.length()
                            // Every picture adds to pictureSize, but only one whose lowercased
                            // path contains "cache" is counted and listed, for example
                            // ".../Cache/a.png".
                            if (it.absolutePath?.toLowerCase()?.contains("cache") == true) {
                                pictureCount++
                                CleanFragment.garbageImg.add(ImageBean().apply {
                                    this.absolutePath = it.absolutePath
                                    this.fileLastModified = it.lastModified()
                                    // Year and month are folded into one number, used as the
                                    // picture's grouping key.
                                    this.group = this.year * 12 + this.month
                                })
                            }
                        }

                        Constant.VIDEO_FORMAT.contains(suffix) -> {
                            // Videos count toward videoSize only when their path contains the
                            // camera or download constant.
                            if (it.absolutePath.contains(Constant.CAMERA) || it.absolutePath.contains(Constant.DOWNLOAD)) {
                                videoSize += it.length()
                            }
                        }

                        Constant.MUSIC_FORMAT.contains(suffix) -> {
                            musicSize += it.length()
                        }

                        Constant.DOC_FORMAT.contains(suffix) -> {
                            docSize += it.length()
                        }

                        suffix == "apk" -> {
                            SoftwareManagerFragP.apkListPath.add(it.absolutePath)
                            packageSize += it.length()
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                // Both paths notify the view; the error path also marks the picture scan
                // complete, which the normal path has done before completing.
                mMvpView?.get()?.onComplete()
                CleanFragment.garbageImg.complete = true
                SoftwareManagerFragP.complete = true
            }, {
                mMvpView?.get()?.onComplete()
                SoftwareManagerFragP.complete = true
            })

    }

    /**
     * Walks the tree depth-first: each subdirectory is fully emitted before the loop moves on to
     * its next sibling, and each regular file goes to the emitter.
     */
    private fun emitFiles(strPath: String, emitter: ObservableEmitter<File>, _taskNumber: Int = 0) {
        var taskNumber = _taskNumber
        // An unreadable directory lists as null and is skipped.
        val files = File(strPath).listFiles() ?: return
        taskNumber += files.size
        for (file in files) {
            if (file.isDirectory) {
                emitFiles(file.absolutePath, emitter, taskNumber)
                taskNumber--
            } else {
                emitter.onNext(file)
                taskNumber--
            }
        }
    }

    /**
     * The first run comes after 40 ms and then every 300 ms on the timer's own thread.
     */
    private fun timerUpData() {
        if (timer == null) timer = Timer()
        // The view may not be attached yet when this runs from init, so each tick looks it up
        // again while it is still null.
        var activity = mMvpView?.get()

        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (activity == null) activity = mMvpView?.get()
                // Fragments are looked up lazily and cached once found, so later ticks skip the
                // lookup.
                if (cleanFragment == null) cleanFragment =
                    activity?.getFragment(CleanFragment::class.java) as? CleanFragment
                if (commonlyFragment == null) commonlyFragment =
                    activity?.getFragment(CommonlyFragment::class.java) as? CommonlyFragment
                if (activity == null) activity = mMvpView?.get()

                // Values are pushed only while a fragment is added, so a fragment that has not
                // been added yet is skipped on that tick.
                if (cleanFragment?.isAdded == true) {
                    cleanFragment?.pictureCount = pictureCount
                }

                if (commonlyFragment?.isAdded == true) {
                    commonlyFragment?.pictureSize = getSizeString(pictureSize)
                    commonlyFragment?.videoSize = getSizeString(videoSize)
                    commonlyFragment?.musicSize = getSizeString(musicSize)
                    commonlyFragment?.docSize = getSizeString(docSize)
                    commonlyFragment?.packageSize = getSizeString(packageSize)
                    // For Chinese the count gets the "个" suffix, otherwise the bare number is
                    // shown.
                    commonlyFragment?.appSize = appCount.toString() +
                            if (language == Language.zh_CN) "个" else ""
                }

                // The timer stops itself only when both fragments were found and are detached; if
                // either lookup is still null, the check fails and ticking goes on.
                if (cleanFragment?.isDetached == true && commonlyFragment?.isDetached == true) {
                    timer?.cancel()
                    timer = null
                }
            }
        }, 40, 300L)
    }
}
