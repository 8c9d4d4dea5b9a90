/*
 * Builds a month-grouped grid of pictures or videos from intent extras. The user can check files
 * one at a time, by month or all at once, and delete the checked ones. map holds one list per
 * month key, with a TitleBean_Group first and then the files. PhotoAdapter reads the same map, so
 * every change ends in upView, which refreshes the count, the bottom bar and the adapter.
 */
package com.elmemex.cleaning.ui.activity

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.adapter.PhotoAdapter
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.monthTitle
import com.elmemex.cleaning.utils.toAppOpenFile
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The pictures, or with "is_video" the videos, of the folder "path_key" or the folders
 * "array_path_key", grouped by month, newest first. "title_key" is the title's string id.
 * Pictures are checked one by one, by month or all at once, and deleted after asking.
 */
class PhotoActivity : BaseActivity(), ItemOnClick<Any> {
    /**
     * Keyed by month group; ConcurrentHashMap lets delete remove a month while iterating over the
     * entries.
     */
    val map = ConcurrentHashMap<Int, ArrayList<Any>>()
    private val adapter by lazy { PhotoAdapter(this, map) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val allChoose by lazy { findViewById<ImageView>(R.id.allChoose) }
    private val clean by lazy { findViewById<Button>(R.id.clean) }

    override fun getLayoutId(): Int = R.layout.act_video_clean

    override fun initView() {
        val isVideo = intent.getBooleanExtra("is_video", false)
        // The list extra takes precedence over the single path; with neither, paths is empty and
        // the map stays empty.
        val paths = intent.getStringArrayListExtra("array_path_key") ?: listOfNotNull(intent.getStringExtra("path_key"))
        val formats = if (isVideo) Constant.VIDEO_FORMAT else Constant.PICTURE_FORMAT
        findViewById<TextView>(R.id.barTitle).setText(intent.getIntExtra("title_key", R.string.AlbumManagement))
        // A file is kept when its name ends with one of the formats, and the suffix test is
        // case-sensitive. Sorting before grouping puts each month's files newest first after the
        // month's title.
        FileManager.scanDirFile(paths.map { File(it) }, { file ->
            ImageBean().apply {
                absolutePath = file.absolutePath
                fileName = file.name
                fileSize = file.length()
                fileLastModified = file.lastModified()
                // Year times 12 plus month gives one key per month. For example, year 2 with month
                // 5 gives 29, and while month stays in 0 to 11, no other pair gives 29.
                group = year * 12 + month
            }
        }, { f -> formats.any { f.name.endsWith(it) } }, depth = 1)
            .sortedByDescending { it.fileLastModified }
            .forEach { bean ->
                map.getOrPut(bean.group!!) {
                    // getOrPut creates the title only for a month's first file, so list[0] is
                    // always the title; delete removes only ImageBeans, so the title stays first.
                    arrayListOf(TitleBean_Group().apply {
                        id = bean.group!!
                        title = monthTitle(bean.year, bean.month)
                    })
                }.add(bean)
            }
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        adapter.itemOnClick = this
        upView()

        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        allChoose.setOnClickListener {
            // Toggles the all-check state and copies it to every month's title and files.
            it.isSelected = !it.isSelected
            map.keys.forEach { group -> check(group, it.isSelected) }
            upView()
        }
        clean.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.deleteFile)
                .setMessage(getString(R.string.askDeleteFile, "${selected().size}"))
                .setNegativeButton(R.string.no) { _, _ -> }
                .setPositiveButton(R.string.yes) { _, _ -> delete() }.show()
        }
    }

    /** The checked pictures. */
    fun selected(): List<ImageBean> = map.values.flatten().filterIsInstance<ImageBean>().filter { it.isCheck }

    /**
     * Gives a month's title and all its files the same check state; an unknown group changes
     * nothing.
     */
    private fun check(group: Int, isCheck: Boolean) {
        map[group]?.forEach {
            if (it is ImageBean) it.isCheck = isCheck else if (it is TitleBean_Group) it.isCheck = isCheck
        }
    }

    /** Deletes the checked files and drops them, and the months left empty, from the list. */
    fun delete() {
        val beans = selected()
        beans.forEach { File(it.absolutePath).delete() }
        map.forEach { (group, list) ->
            list.removeAll(beans)
            // A month left with only its title is removed, so no empty heading remains.
            if (list.none { it is ImageBean }) map.remove(group)
        }
        upView()
    }

    private fun upView() {
        // Hides the grid area when no month is left and the bottom bar when nothing is checked.
        findViewById<RelativeLayout>(R.id.relative).visibility = if (map.isEmpty()) View.GONE else View.VISIBLE
        val count = selected().size
        findViewById<LinearLayout>(R.id.bottomButton).visibility = if (count == 0) View.GONE else View.VISIBLE
        clean.text = getString(R.string.deleteC, "$count")
        adapter.notifyDataSetChanged()
    }

    override fun onGroupTitleCheck(group: Int, isCheck: Boolean) {
        check(group, isCheck)
        upView()
    }

    override fun onGroupItemCheck(group: Int, pos: Int, isCheck: Boolean) {
        // The title ends up checked only when every file of the month is. For example, in a month
        // of three files with two checked, checking the third also checks the title.
        val list = map[group] ?: return
        (list[pos] as? ImageBean)?.isCheck = isCheck
        (list[0] as? TitleBean_Group)?.isCheck = list.all { it !is ImageBean || it.isCheck }
        upView()
    }

    override fun onMyClick(view: View, t: Any) {
        // Tapping a month title opens nothing.
        if (t is ImageBean) toAppOpenFile(this, File(t.absolutePath))
    }
}
