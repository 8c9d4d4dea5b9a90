/*
 * Scans external storage on an IO thread for files of 15 MiB or more and hands each to the view on
 * the main thread. request() stores the subscription's emitter in a field, then findBigFile walks
 * the directory tree recursively and pushes matches into it. The view gets onResult per file and
 * onComplete after either a normal end or an error.
 */
package com.elmemex.cleaning.presenter

import android.os.Environment
import android.util.Log
import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.ui.activity.PhoneLoseActivity
import com.elmemex.cleaning.utils.getFileSize
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class BigActivityP : BasePresenter<PhoneLoseActivity>() {
    private var emitter: ObservableEmitter<AllFileBean>? = null

    fun request() {
        Observable.create(ObservableOnSubscribe<AllFileBean> {
            emitter = it
            findBigFile()
            it.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    mMvpView?.get()?.onResult(it)
                }, Consumer {
                    Log.e("RxJava 异常", it.message)
                    // An error ends the scan the same way as completion.
                    mMvpView?.get()?.onComplete()
                }, Action {
                    mMvpView?.get()?.onComplete()
                })
    }

    private fun findBigFile(file: File = Environment.getExternalStorageDirectory()) {
        if (!file.exists()) return
        if (file.isFile) {
            val length = getFileSize(file)
            // Shifting by 20 gives whole MiB, and dividing by 15 is positive only from 15 MiB up:
            // 16 MiB gives 16/15=1, while 14 MiB gives 0.
            if ((length shr 20) / 15 > 0)
                emitter?.onNext(AllFileBean().let {
                    it.absolutePath = file.absolutePath
                    it.fileName = file.name
                    it.fileSize = length
                    it.isFile = true
                    it.fileLastModified = file.lastModified()
                    it
                })
        } else {
            // listFiles() returns null for unreadable directories
            val files = file.listFiles() ?: return
            for (file1 in files) {
                findBigFile(file1)
            }
        }
    }
}
