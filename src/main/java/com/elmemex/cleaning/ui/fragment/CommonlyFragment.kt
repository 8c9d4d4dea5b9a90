/*
 * Shows the file tab's shortcut rows and keeps their sizes in step with the shared FileManager
 * scan. initView counts installed non-system apps once, fills the picture, video and apk sizes
 * from what FileContainer already holds, then registers for scan progress. onNextFiles updates the
 * matching row from FileContainer totals, and onDestroyView unregisters. A tap opens the row's
 * activity and tells the photo and video manager which kind of file to show.
 */
package com.elmemex.cleaning.ui.fragment

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.CommonlyAdapter
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.TitleBean
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.NextFileCallback
import com.elmemex.cleaning.ui.activity.AllFileActivity
import com.elmemex.cleaning.ui.activity.ApkActivity
import com.elmemex.cleaning.ui.activity.AppActivity2
import com.elmemex.cleaning.ui.activity.PhotoAndVideoManagerActivity
import com.elmemex.cleaning.utils.getSizeString

/**
 * The common tab: storage use, then the picture, video and package rows with the sizes the scan
 * found and the app row with the count of installed apps; each row opens its screen.
 */
class CommonlyFragment : BaseFragment2(), NextFileCallback, ItemOnClick<TitleBean> {
    /**
     * Lazy because getString needs an attached fragment. The same instances serve as the adapter's
     * rows and as the identities compared in onMyClick.
     */
    private val storage by lazy { TitleBean(getString(R.string.commonStorage), activity = AllFileActivity::class.java) }
    private val picture by lazy { TitleBean(getString(R.string.commonPicture), icon = R.drawable.ic_file_pic, activity = PhotoAndVideoManagerActivity::class.java) }
    private val video by lazy { TitleBean(getString(R.string.commonVideo), icon = R.drawable.ic_file_video, activity = PhotoAndVideoManagerActivity::class.java) }
    private val apk by lazy { TitleBean(getString(R.string.apkManager), icon = R.drawable.ic_file_apk, activity = ApkActivity::class.java) }
    private val app by lazy { TitleBean(getString(R.string.SoftwareManagement), icon = R.mipmap.ic_launcher, activity = AppActivity2::class.java) }
    private lateinit var adapter: CommonlyAdapter

    override fun getLayoutId() = R.layout.frag_commonly_clean

    override fun initView() {
        adapter = CommonlyAdapter(requireContext(), listOf(storage, picture, video, apk, app), true)
        adapter.itemOnClick = this
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CommonlyFragment.adapter
        }
        // A package whose applicationInfo is null counts as non-system, since its flags read as 0.
        val apps = requireContext().packageManager.getInstalledPackages(0)
            .count { (it.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM == 0 }
        setDescribe(app, getString(R.string.appCountDes, apps))
        // Shows the sizes already collected before this fragment starts receiving updates.
        onComplete()
        // Registered after the rows are filled and removed in onDestroyView, so the callback lives
        // as long as the view, not the fragment.
        FileManager.addCallBack(this)
    }

    override fun initListener() {}

    override fun onDestroyView() {
        super.onDestroyView()
        FileManager.removeCallBack(this)
    }

    /** Sets the row's describe, and its shown text when the row is bound. */
    private fun setDescribe(row: TitleBean, text: String) {
        // Stored on the bean so a row bound later shows it. describeView is looked up by title;
        // when no TextView is found, only the bean carries the text.
        row.describe = text
        (adapter.describeView[row.title] as? TextView)?.text = text
    }

    override fun onNextFile(type: FileType, fileBean: FileBean) {}

    /**
     * The size shown is the running total in FileContainer, so fileBeans is not read; types other
     * than these three have no row here.
     */
    override fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {
        when (type) {
            FileType.picture -> setDescribe(picture, FileContainer.getSize(type).getSizeString())
            FileType.video -> setDescribe(video, FileContainer.getSize(type).getSizeString())
            FileType.apk -> setDescribe(apk, FileContainer.getSize(type).getSizeString())
            else -> {}
        }
    }

    override fun onComplete() {
        // Passing empty lists makes each call reload the stored total, so once the scan ends, the
        // final sizes are shown.
        listOf(FileType.picture, FileType.video, FileType.apk).forEach { onNextFiles(it, emptyList()) }
    }

    override fun onMyClick(view: View, t: TitleBean) {
        val intent = Intent(context, t.activity)
        // Compared by identity, so only these two row instances get the kind extra. Both rows open
        // the same activity, and the extra chooses photos or videos.
        if (t === picture) intent.putExtra(PhotoAndVideoManagerActivity.KEY, PhotoAndVideoManagerActivity.VALUE_PHOTO)
        if (t === video) intent.putExtra(PhotoAndVideoManagerActivity.KEY, PhotoAndVideoManagerActivity.VALUE_VIDEO)
        startActivity(intent)
    }
}
