/*
 * Shows recently found cleanable items from a map keyed first by day and then by file type,
 * flattening the nested lists into one RecyclerView sequence. Each position is found by walking
 * days and file-type keys in ascending order. That lookup also records the day, key and index of
 * the match in shared fields, which binding copies right after its own lookup. Rows are drawn as
 * titles, images, files or apps, and checking one reports its day, key and index to the listener.
 * A grid layout manager gets a span lookup so that images share a row while other rows fill it.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.AppBean
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.FileTypeKey
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group

/**
 * 近期清理
 */
class LatelyAdapter(
    val context: Context,
    val map: Map<Int, Map<FileTypeKey, List<Any>>>
) : RecyclerView.Adapter<RecyclerViewHolder>() {
    /**
     * Picks the type from the item's class: title 1, image 2, file 3, app 4, else 0. It calls
     * getItem, so it also overwrites the shared current-position fields.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is TitleBean_Group -> 1
            is ImageBean -> 2
            is AllFileBean -> 3
            is AppBean -> 4
            else -> 0
        }
    }

    /**
     * A type missing here, such as 0, falls back to item_late_clean in onCreateViewHolder.
     */
    private val typeItemResMap = mapOf(
        1 to R.layout.item_lately_title_clean,
        2 to R.layout.item_pic_clean,
        3 to R.layout.item_late_clean,
        4 to R.layout.item_late_clean,
        5 to R.layout.item_late_clean,
        10 to R.layout.item_more_clean
    )
    private var count: Int = 0

    var itemOnClick: ItemOnClick<Any>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val v = LayoutInflater.from(context).inflate(typeItemResMap[viewType] ?: R.layout.item_late_clean, parent, false)
        return RecyclerViewHolder(v)
    }

    override fun getItemCount(): Int {
        count = 0
        // The total is the sum of every inner list's size across all days and file types.
        map.forEach { (_, u) -> u.forEach { (_, v) -> count += v.size } }
        return count
    }

    private var currentDayKey: Int? = null
    private var currentFileTypeKey: FileTypeKey? = null
    private var currentPos: Int? = null

    /**
     * Adds each list size to a running total p until p passes position; the index inside that list
     * is then position - (p - size). For example, with day 1 {A: 2 items} and day 2 {B: 1 item},
     * position 2 gives p=2 after A, which does not pass; after B, p=3 and offset 2-3+1=0, so the
     * result is B's first item on day 2.
     */
    private fun getItem(position: Int): Any? {
        var p = 0
        currentPos = null
        currentFileTypeKey = null
        currentDayKey = null
        map.keys.sortedBy { it }.forEach { d ->
            map[d]?.keys?.sortedBy { it }?.forEach { k ->
                val size = map[d]?.get(k)?.size
                if (size != null) {
                    p += size
                    if (p > position) {
                        val offset = position - p + size
                        val list = map[d]?.get(k)
                        if (offset in 0 until (list?.size ?: 0)) {
                            currentDayKey = d
                            currentFileTypeKey = k
                            currentPos = offset
                            return list?.get(offset)
                        }
                        return null
                    }
                }
            }
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // These are copied at once because any later getItem call, including the one in
        // getItemViewType, resets the shared fields; the click lambdas keep these copies.
        val day = currentDayKey
        val fileTypeKey = currentFileTypeKey
        val pos = currentPos
        // Each branch binds the row inside apply and yields the id of its selection view; -1 marks
        // an unknown item.
        val viewId = when (item) {
            is TitleBean_Group -> R.id.allChoose.apply {
                holder.setText(R.id.title, item.title)
                holder.setText(R.id.describe, item.describe)
                holder.setViewSelect(this, item.isCheck)
            }
            is ImageBean -> R.id.imageSelect.apply {
                holder.setImage(R.id.image, item.absolutePath)
                holder.setViewSelect(this, item.isCheck)
            }
            is AllFileBean -> R.id.check.apply {
                holder.setImage(R.id.icon, item.fileIcon)
                holder.setText(R.id.name, item.fileName)
                holder.setViewSelect(this, item.isCheck)
            }
            is AppBean -> R.id.check.apply {
                if (item.iconBitmap != null) holder.setImage(R.id.icon, item.iconBitmap!!)
                else holder.setImage(R.id.icon, R.drawable.ic_apk_no_icon)
                holder.setText(R.id.name, item.label)
                if (item.versionName != null) {
                    holder.setText(R.id.describe, item.versionName!!)
                }else{
                    if (item.isInstall) holder.setText(R.id.describe,"已安装") else holder.setText(R.id.describe,"未安装")
                }
                holder.setViewSelect(this, item.isCheck)
            }
            else -> -1
        }


        // Listeners are set only when the item is known and a listener exists at bind time.
        if (viewId != -1 && itemOnClick != null) {
            holder.itemView.setOnClickListener { v ->
                if (item is FileBean)
                    itemOnClick?.onMyClick(v, item)
            }
            holder.getView(viewId).setOnClickListener { v ->
                v.isSelected = !v.isSelected
                if (itemOnClick != null && day != null && fileTypeKey != null && pos != null) {
                    itemOnClick?.onGroupItemCheck(day, fileTypeKey, pos, v.isSelected)
                }
            }
        }
    }

    /**
     * 当recyclerView改变布局的时候需要动态更新跨度格数
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            (layoutManager as GridLayoutManager).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Titles and other rows take 6 spans and images take 2, so a six-span grid
                        // fits three images per row.
                        return when (getItemViewType(position)) {
                            1 -> 6
                            2 -> 2
                            else -> 6
                        }
                    }
                }
            }
        }
    }
}
