/*
 * Shows the junk pictures from the shared scan on a card; a tap lists them by month, with a title
 * row per month, for checking and deleting. images is the one source of data. It starts with what
 * FileContainer already holds and grows through onNextFile while FileManager scans. Its listener
 * keeps the card in step. Deleted files leave both images and FileContainer.
 */
package com.elmemex.cleaning.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.adapter.PhotoCleanAdapter
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.NextFileCallback
import com.elmemex.cleaning.utils.MyArrayList
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.view.PhotoCleanItemView
import java.io.File

/**
 * The junk pictures of the scan on a PhotoCleanItemView card that grows while the scan runs; a tap
 * on the card lists them by month in a PhotoCleanAdapter, where the checked months are deleted.
 */
class PhotoCleanActivity : BaseActivity2(), NextFileCallback, ItemOnClick<Any> {
    val images = MyArrayList<ImageBean>()
    /**
     * Flat rows for the adapter: each month's TitleBean_Group followed by that month's pictures,
     * rebuilt by showList.
     */
    private val list = ArrayList<Any>()
    private val adapter by lazy { PhotoCleanAdapter(this, list).also { it.itemOnClick = this } }
    private lateinit var card: PhotoCleanItemView

    override fun getLayoutId() = R.layout.act_photo_clean

    override fun initView() {
        setContentText(R.string.photoClean)
        // The card is built on the same images list, so updateCard only has to set the count and
        // refresh.
        card = PhotoCleanItemView(this, TitleBean(getString(R.string.cachePicture), getString(R.string.cachePictureDes), R.mipmap.icon_ljwj), images)
        card.initView()
        findViewById<LinearLayout>(R.id.cards).addView(card.view)
        // Registered before images is filled, so the listener is in place for every change that
        // follows.
        images.listChanges.add(object : MyArrayList.ListChange<ImageBean> {
            override fun onChange() = updateCard()

            override fun onComplete() {
                card.smallLoding.visibility = View.GONE
                card.isFind.visibility = View.VISIBLE
                updateCard()
            }
        })
        images.addAll(FileContainer.getFiles(FileType.garbageImage).map { it as ImageBean })
        // If the scan has already finished, the list is marked complete at once. Otherwise further
        // files and the end of the scan arrive through the FileManager callbacks, which are
        // removed in onDestroy.
        if (FileContainer.isComplete) images.isComplete = true else FileManager.addCallBack(this)
        findViewById<View>(R.id.listView).findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@PhotoCleanActivity.adapter
        }
    }

    override fun initListener() {
        card.allItemViewClickRun = { showList() }
        card.view.setOnClickListener { showList() }
        findViewById<View>(R.id.delete).setOnClickListener {
            // Only checked pictures whose file delete returned true leave images and
            // FileContainer; the rest stay in the list.
            images.filter { it.isCheck && File(it.absolutePath).delete() }.forEach {
                images.remove(it)
                FileContainer.remove(FileType.garbageImage, it)
            }
            // showList rebuilds the rows, so the deleted pictures and any emptied months
            // disappear.
            showList()
        }
    }

    private fun updateCard() {
        card.count = images.size
        card.adapter?.notifyDataSetChanged()
        card.isFind.text = getString(R.string.pictureFound, images.size)
    }

    /** The pictures under a title a month, newest month first. */
    private fun showList() {
        findViewById<View>(R.id.cardsScroll).visibility = View.GONE
        findViewById<View>(R.id.listView).visibility = View.VISIBLE
        list.clear()
        // A picture without a group falls under 0, and months are ordered by key, largest first.
        images.groupBy { it.group ?: 0 }.toSortedMap(reverseOrder()).forEach { (group, pictures) ->
            list.add(TitleBean_Group().apply {
                id = group
                // The key splits back into two numbers. For example, key 29 gives 29 / 12 = 2 and
                // 29 % 12 + 1 = 6, shown as "2-06".
                title = "%d-%02d".format(group / 12, group % 12 + 1)
                describe = getSizeString(pictures.sumOf { it.fileSize })
                // A month title starts checked only if all of its pictures are.
                isCheck = pictures.all { it.isCheck }
            })
            list.addAll(pictures)
        }
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.total).text =
            getString(R.string.filesTotal, images.size, getSizeString(images.sumOf { it.fileSize }))
    }

    override fun onCheckItem(t: Any?, isCheck: Boolean) {
        // Only a title row checks a whole month; any other row changes nothing here.
        val group = (t as? TitleBean_Group)?.id ?: return
        images.filter { it.group == group }.forEach { it.isCheck = isCheck }
    }

    override fun onNextFile(type: FileType, fileBean: FileBean) {
        // The membership test skips files already taken from FileContainer at the start.
        if (type == FileType.garbageImage && fileBean !in images) images.add(fileBean as ImageBean)
    }

    override fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {}

    override fun onComplete() {
        images.isComplete = true
    }

    override fun onDestroy() {
        super.onDestroy()
        FileManager.removeCallBack(this)
    }
}
