package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.adapter.QQAndWeFileFragAdapter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.utils.toAppOpenFile
import java.io.File

/**
 * One kind of a chat app's files (the folders and formats of its arguments), grouped by month,
 * newest first, each group under a title that checks all of it; the button deletes the checked.
 */
class QQAndWeFileFragment : BaseFragment2(), ItemOnClick<Any> {
    val map = HashMap<Int, ArrayList<Any>>()
    private val adapter by lazy { QQAndWeFileFragAdapter(requireContext(), map).also { it.itemOnClick = this } }

    override fun getLayoutId() = R.layout.frag_file_list_clean

    override fun initView() {
        val args = requireArguments()
        val formats = args.getStringArrayList(FORMATS)!!
        FileManager.scanDirFile(args.getStringArrayList(PATHS)!!.map { File(it) },
            { FileManager.toBean(FileType.doc, it) as AllFileBean },
            { formats.isEmpty() || it.name.substringAfterLast(".").lowercase() in formats })
            .sortedByDescending { it.fileLastModified }.groupBy { it.group!! }
            .forEach { (group, files) ->
                map[group] = ArrayList<Any>(files).apply {
                    add(0, TitleBean_Group().also { it.id = group; it.title = "%d-%02d".format(group / 12, group % 12 + 1) })
                }
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = if (args.getInt(STYLE) == STYLE_GRID) GridLayoutManager(context, 4) else LinearLayoutManager(context)
            adapter = this@QQAndWeFileFragment.adapter
        }
        showTotal()
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.delete).setOnClickListener {
            map.values.forEach { list -> list.removeAll { it is AllFileBean && it.isCheck && File(it.absolutePath).delete() } }
            map.values.removeAll { it.size == 1 }
            map.keys.forEach { onGroupItemCheck(it, 0, false) }
            adapter.notifyDataSetChanged()
            showTotal()
        }
    }

    override fun onGroupTitleCheck(group: Int, isCheck: Boolean) {
        map[group]?.forEach { (it as? AllFileBean)?.isCheck = isCheck }
        adapter.notifyDataSetChanged()
    }

    /** The title stays checked while every file of its group is. */
    override fun onGroupItemCheck(group: Int, pos: Int, isCheck: Boolean) {
        val list = map[group] ?: return
        (list[0] as TitleBean_Group).isCheck = list.all { it !is AllFileBean || it.isCheck }
        adapter.notifyDataSetChanged()
    }

    override fun onMyClick(view: View, t: Any) = toAppOpenFile(requireContext(), File((t as AllFileBean).absolutePath))

    private fun showTotal() {
        val files = map.values.flatten().filterIsInstance<AllFileBean>()
        requireView().findViewById<TextView>(R.id.total).text =
            getString(R.string.filesTotal, files.size, getSizeString(files.sumOf { it.fileSize }))
    }

    companion object {
        const val STYLE_LIST = 0
        const val STYLE_GRID = 1
        private const val PATHS = "paths"
        private const val FORMATS = "formats"
        private const val STYLE = "style"

        fun newInstance(paths: List<String>, formats: List<String>, style: Int) = QQAndWeFileFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(PATHS, ArrayList(paths))
                putStringArrayList(FORMATS, ArrayList(formats))
                putInt(STYLE, style)
            }
        }
    }
}
