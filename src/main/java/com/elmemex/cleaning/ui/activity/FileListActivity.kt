/*
 * Base screen for file lists. Subclasses call load, or a presenter calls onResult and onComplete;
 * each added file refreshes the count and total-size line. The loading dialog opened in initView
 * stays up until onComplete. The adapter's data is the one list of files, and deleting rewrites it
 * from that data.
 */
package com.elmemex.cleaning.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.BigFileAdapter
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.utils.toAppOpenFile
import java.io.File
import kotlin.concurrent.thread

/**
 * Files in a BigFileAdapter under their count and total size: a tap opens a file, the button
 * deletes the checked ones. The short-video, apk and slimming screens fill it through onResult.
 */
abstract class FileListActivity : BaseActivity2(), ItemOnClick<AllFileBean> {
    /**
     * Lazy, so one adapter, with its click link back to this screen, is shared by initView, the
     * delete button and onResult.
     */
    val adapter by lazy { BigFileAdapter(this, emptyList()).also { it.itemOnClick = this } }

    override fun getLayoutId() = R.layout.frag_file_list_clean

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileListActivity.adapter
        }
        // Shows a zero count and size before any result arrives.
        showTotal()
        showLoadingDialog()
    }

    override fun initListener() {
        findViewById<View>(R.id.delete).setOnClickListener {
            // filterNot keeps an item unless it is checked and its file was deleted. The && skips
            // deleting unchecked items, and a checked file whose delete returns false stays
            // listed.
            adapter.setData(adapter.getData().filterNot { it.isCheck && File(it.absolutePath).delete() })
            showTotal()
        }
    }

    /** Runs find off the main thread and shows what it gives. */
    protected fun load(find: () -> List<AllFileBean>) {
        thread {
            val list = find()
            runOnUiThread {
                list.forEach { onResult(it) }
                onComplete()
            }
        }
    }

    fun onResult(bean: AllFileBean) {
        adapter.addItem(bean)
        showTotal()
    }

    fun onComplete() = dismissLoadingDialog()

    private fun showTotal() {
        val list = adapter.getData()
        findViewById<TextView>(R.id.total).text =
            getString(R.string.filesTotal, list.size, getSizeString(list.sumOf { it.fileSize }))
    }

    override fun onMyClick(view: View, t: AllFileBean) = toAppOpenFile(this, File(t.absolutePath))
}
