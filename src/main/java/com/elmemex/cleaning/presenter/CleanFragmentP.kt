/*
 * Scans external storage for junk files on an RxJava io thread and sorts them into three
 * categories that CleanFragment displays. scanGarbage resets the shared CleanFragment.listData,
 * then walks each non-system app's external data directory and after that a fixed list of known
 * junk directories, emitting each matching file. The filter step attaches every file to a
 * GarbageBean keyed by the current package or title, while setSizes keeps a running byte total.
 * Because filter always returns false, nothing reaches the subscriber; the view gets progress only
 * through setGarbageSize, addGarbageFile and complete.
 */
package com.elmemex.cleaning.presenter

import android.content.pm.ApplicationInfo
import android.os.Environment
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.ui.activity.CleanActivity
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.getFileSize
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class CleanFragmentP : BasePresenter<CleanActivity>() {
    /**
     * Running byte total for the current scan, reset by setSizes(0) at the start of scanGarbage.
     */
    private var sizes = 0L
    private val listGarbagePair = ArrayList<Pair<String, String>>()

    /**
     * Used by scanGarbageFile to skip these directories during the app pass, so they are scanned
     * once, in the second pass, under their own title.
     */
    val listGarbagePath: List<String> by lazy {
        getGarbagePaths().map { it.second }
    }

    /**
     * The same three list instances are re-added to listData on every scan, so clearing them
     * empties the displayed categories.
     */
    private val cachePair = Pair(BaseConstant.application.getString(R.string.cacheOrLog), ArrayList<GarbageBean>())
    private val garbagePair = Pair(BaseConstant.application.getString(R.string.garbageFile), ArrayList<GarbageBean>())
    private val adPair = Pair(BaseConstant.application.getString(R.string.adGarbage), ArrayList<GarbageBean>())

    // 扫描垃圾文件
    fun scanGarbage() {
        CleanFragment.listData.clear()
        cachePair.second.clear()
        garbagePair.second.clear()
        adPair.second.clear()
        CleanFragment.listData.add(cachePair)
        CleanFragment.listData.add(garbagePair)
        CleanFragment.listData.add(adPair)
        setSizes(0)
        var pack: String? = null
        var title: String? = null
        // pack is set during the app pass and title during the fixed-path pass; filter runs
        // synchronously on each onNext, so it reads the values current for that file.
        Observable.create<File> { emitter ->
            title = null
            for (path in getAppPath()) {
                pack = path.first
                scanGarbageFile(emitter, path.second, false)
            }
            pack = null
            listGarbagePair.clear()
            listGarbagePair.addAll(getGarbagePaths())
            for (path in listGarbagePair) {
                title = path.first
                scanGarbageFile(emitter, path.second, true)
            }
            // Called from the io thread after both passes; the emitter never calls onComplete.
            mMvpView?.get()?.complete()
        }.filter { file ->
            val oldBean = CleanFragment.listData.flatMap {
                it.second
            }.firstOrNull {
                // In the app pass title is null, so only packageName can match; in the second pass
                // pack is null, so only title can match.
                it.title != null && it.title == title || it.packageName != null && it.packageName == pack
            }
            val isNew = oldBean == null
            val bean = oldBean ?: GarbageBean()

            if (bean.garbageFile == null) bean.garbageFile = ArrayList()
            bean.garbageFile!!.add(file)
            // pack wins over title; a title containing the AD string goes to adPair, any other
            // title to garbagePair.
            when {
                pack != null -> {
                    bean.packageName = pack
                    if (isNew) cachePair.second.add(bean)
                }
                title != null -> {
                    bean.title = title
                    when {
                        title!!.contains(BaseConstant.application.getString(R.string.AD)) ->
                            if (isNew) adPair.second.add(bean)
                        else -> if (isNew) garbagePair.second.add(bean)
                    }
                }
            }
            // Dropping every item means the downstream subscribe receives nothing.
            false
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun setSizes(value: Long) {
        sizes = value
        mMvpView?.get()?.setGarbageSize(sizes)
    }

    // 扫描目录的垃圾文件
    private fun scanGarbageFile(emiter: ObservableEmitter<File>, path: String, isGarbageDir: Boolean = false) {
        // 遍历这个目录下面的所有文件
        val file = File(path)
        if (!file.exists()) return
        val files = file.listFiles()
        // listFiles returns null for unreadable paths; both null and empty end this branch
        // silently.
        if (files == null || files.isEmpty()) return
        for (file1 in files) {
            if (file1.isDirectory) {
                if (!isGarbageDir) {
                    when {
                        // Exact absolutePath match against the known junk paths.
                        listGarbagePath.contains(file1.absolutePath) -> {
                            // 扫描其他目录的垃圾文件
                            continue
                        }
                        // A case-insensitive "cache" or "log" in the name, such as "Logs", marks
                        // all descendants as junk, and the flag stays true further down.
                        file1.name.lowercase().contains("cache") || file1.name.lowercase().contains("log") ->
                            scanGarbageFile(emiter, file1.absolutePath, true)
                        else -> scanGarbageFile(emiter, file1.absolutePath, false)
                    }
                } else {
                    scanGarbageFile(emiter, file1.absolutePath, true)
                }
            } else {
                // Outside junk directories only listed extensions count, e.g. "a.tmp" gives "tmp";
                // a name with no dot compares the whole path.
                if (isGarbageDir || file1.absolutePath.substringAfterLast(".") in Constant.clearType) {
                    // The total is updated before emitting, so the view sees it together with the
                    // new file.
                    setSizes(sizes + file1.getFileSize())
                    emiter.onNext(file1)
                    mMvpView?.get()?.addGarbageFile(file1)
                }
            }
        }
    }

    /**
     * Each entry is a title/path pair; listGarbagePath takes the paths and the second pass uses
     * the titles.
     */
    private fun getGarbagePaths() = listOf(
            // 腾讯
            Constant.xlog,
            Constant.diskcache,
            Constant.checkResUpdate,
            Constant.tmp,
            Constant.CDNTemp,
            Constant.wallet,
            Constant.snsAd,
            Constant.offline,
            Constant.res,
            Constant.apollo,
            Constant.mobileqq,
            Constant.QWallet,
            Constant.mediaCache,
            Constant.pic,
            Constant.qqpic,
            Constant.multimedia,
            Constant.cache,
            //微博
            Constant.weibo_ad_universal_cache,
            Constant.wbadcache,
            Constant.weibo_video_cache_new,
            // 广点通
            Constant.GDTDOWNLOAD,
            // 友盟
            Constant.um,
            // 百度
            Constant.bddownload,
            Constant.mapcache
    )


    /**
     * 获取非系统应用的外部数据目录
     */
    private fun getAppPath(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        // If the view is gone this is null and the list stays empty, so the app pass scans
        // nothing.
        val packs = mMvpView?.get()?.context?.packageManager?.getInstalledPackages(0)
        packs?.forEach { pack ->
            if (pack.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                val packageName = pack.packageName
                val dataPath = Environment.getExternalStorageDirectory().absolutePath + "/android/data/${pack.packageName}"
                list.add(Pair(packageName, dataPath))
            }
        }

        return list
    }
}
