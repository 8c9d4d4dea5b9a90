/*
 * Lists the user-installed apps on the device as AppBean items for SoftwareManagerFragment.
 * loadData runs the scan on an IO thread and delivers each item, then completion, to the fragment
 * on the main thread. Before Android O, each item's size is also requested through the reflected
 * method. That result arrives later through a callback, which updates the bean and posts a row
 * refresh through the main-thread handler. The lazy fragment, context and handler fields are
 * shared by the scan and the callbacks.
 */
package com.elmemex.cleaning.presenter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.bean.AppBean
import com.elmemex.cleaning.ui.fragment.SoftwareManagerFragment

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.reflect.Method

class SoftwareManagerFragP : BasePresenter<SoftwareManagerFragment>() {
    /**
     * Kotlin's lazy caches its first result, null included, so a view that is missing on first
     * access stays null for this presenter.
     */
    private val fragment: SoftwareManagerFragment? by lazy {
        mMvpView?.get()
    }
    private val context: Context? by lazy {
        fragment?.context
    }

    // Hidden PackageManager API, only reachable through reflection
    private val method: Method by lazy {
        PackageManager::class.java.getMethod(
            "getPackageSizeInfo",
            String::class.java,
            IPackageStatsObserver::class.java
        )
    }
    /**
     * Size callbacks may arrive off the main thread, so UI updates are posted through this
     * main-looper handler.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun loadData(): Disposable? {
        val context = mMvpView?.get()?.context
        val flag = mMvpView?.get()?.arguments?.getInt("software_key")
        // Items are loaded only when the "software_key" argument is 0. Any other value, missing
        // arguments or a null context completes at once with no items.
        return Observable.create(ObservableOnSubscribe<AppBean> { emitter ->
            context?.apply {
                if (flag == 0) loadInstalledApps(emitter)
            }
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                mMvpView?.get()?.onNext(it)
            }, Consumer {
                Log.e("RxJava异常","apk,app")
                mMvpView?.get()?.onComplete()
            },Action {
                mMvpView?.get()?.onComplete()
            })
    }

    private fun loadInstalledApps(emitter: ObservableEmitter<AppBean>) {
        val context = this.context ?: return
        val infos = context.packageManager.getInstalledPackages(0) ?: return
        for (info in infos) {
            // Apps whose flags have the FLAG_SYSTEM bit set are skipped, leaving only
            // user-installed apps.
            if ((info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val appBean =
                    AppBean(
                        File(
                            info.applicationInfo.sourceDir
                        )
                    )
                appBean.isApp = true
                appBean.packageName = info.packageName
                info.applicationInfo.also {
                    appBean.label = it.loadLabel(context.packageManager).toString()
                    appBean.iconDrawable = it.loadIcon(context.packageManager)
                }
                appBean.versionName = info.versionName
                try {
                    // On Android O and later this code never sets otherSize.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        getApkSize(
                            context,
                            appBean.packageName,
                            appBean,
                            fragment!!
                        )
                    }
                } catch (e: Exception) {
                    // A failed size lookup only drops the size; the item is still emitted below.
                    Log.e("RxJava", "通过反射获取存储失败")
                }
                emitter.onNext(appBean)
            }
        }
    }

    fun getApkSize(
        context: Context,
        pkgName: String?,
        appBean: AppBean,
        fragment: SoftwareManagerFragment
    ) {
        // A null package name leaves otherSize unset.
        if (pkgName == null) return
        method.invoke(
            context.packageManager,
            pkgName,
            object : IPackageStatsObserver.Stub() {
                override fun onGetStatsCompleted(pStats: PackageStats?, succeeded: Boolean) {
                    if (succeeded && pStats != null) {
                        // The stored size is code plus data plus cache. For example, 10 MB + 2 MB
                        // + 1 MB gives 13 MB.
                        appBean.otherSize = pStats.codeSize + pStats.dataSize + pStats.cacheSize
                        handler.post {
                            fragment.notifyItemChanged(appBean)
                        }
                    }
                }
            }
        )
    }

}
