/*
 * current is the folder on screen and list holds its rows; open rebuilds list from a folder and
 * refreshes the adapter, and both folder clicks and back go through open. The adapter reports
 * clicks to this activity through ItemOnClick.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.FileAdapter
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.utils.toAppOpenFile
import java.io.File

/**
 * Browses external storage: a folder's folders, then its files, by name. A folder opens in
 * place, a file in an app that views it; back goes up to the parent until the storage root.
 */
class AllFileActivity : BaseActivity2(), ItemOnClick<AllFileBean> {
    private val root: File = Environment.getExternalStorageDirectory()
    var current: File = root
        private set
    val list = ArrayList<AllFileBean>()
    private val adapter by lazy { FileAdapter(this, list, 0) }

    override fun getLayoutId(): Int = R.layout.act_all_file_clean

    override fun isStatusBarDarkFont(): Boolean = true

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.itemOnClick = this
        open(root)
    }

    override fun initListener() {
        setLeftIcon { onBackPressed() }
    }

    fun open(dir: File) {
        current = dir
        if (dir == root) setContentText(R.string.allFile) else setContentText(dir.name)
        list.clear()
        // compareBy puts false before true, so folders come first, and each part is sorted by
        // lowercase name; a folder that cannot be read gives null from listFiles and shows empty.
        dir.listFiles()?.sortedWith(compareBy({ it.isFile }, { it.name.lowercase() }))?.mapTo(list) { file ->
            AllFileBean().apply {
                absolutePath = file.absolutePath
                fileName = file.name
                isFile = file.isFile
                fileSize = file.length()
                fileLastModified = file.lastModified()
                // Counts a folder's direct entries, files and subfolders alike, one level only; a
                // folder that cannot be listed counts as 0.
                dirCount = if (isFile) 0 else file.list()?.size ?: 0
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onMyClick(view: View, t: AllFileBean) {
        val file = File(t.absolutePath)
        if (t.isFile) toAppOpenFile(this, file) else open(file)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back climbs one level at a time, with the storage root as the fallback when there is no
        // parent; at the root, back leaves the screen.
        if (current != root) open(current.parentFile ?: root) else super.onBackPressed()
    }
}
