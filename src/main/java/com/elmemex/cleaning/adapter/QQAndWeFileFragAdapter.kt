/*
 * Shows the entries of map, grouped by Int key, as one flat list of group title rows
 * (TitleBean_Group) and file rows (AllFileBean). File rows appear either as picture cells in a
 * grid or as file-detail rows in a list. getItemCount fills keySize and keyMap, and getItemData
 * and getItemGroupAndPos walk those tables to turn an adapter position into a group key and an
 * index within that group. Check taps update the bean's isCheck and report the group key and index
 * through itemOnClick.
 */
package com.elmemex.cleaning.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment

class QQAndWeFileFragAdapter(
        val context: Context,
        val map: HashMap<Int, ArrayList<Any>>) : RecyclerView.Adapter<RecyclerViewHolder>(){

    private var count = 0
    private val TITLE_TYPE = 1
    private val ITEM_TYPE = 2
    var itemOnClick: ItemOnClick<Any>? = null

    /**
     * Size of each group, indexed by its key's rank in ascending order. The list only grows, and
     * lookups read only indices below map.size.
     */
    private val keySize = ArrayList<Int>()
    /**
     * Maps a key's ascending rank to the key itself; it is filled in the same pass as keySize.
     */
    @SuppressLint("UseSparseArrays")
    private var keyMap = HashMap<Int, Int>()

    /**
     * Stays STYLE_LIST unless onAttachedToRecyclerView finds a GridLayoutManager.
     * onCreateViewHolder reads it to choose the file row layout.
     */
    private var style = QQAndWeFileFragment.STYLE_LIST

    override fun getItemViewType(position: Int): Int {
        // A position with no data (null) falls to the else branch and is treated as a file row.
        return getItemData(position).let {
            when(it){
                is AllFileBean -> ITEM_TYPE
                is TitleBean_Group -> TITLE_TYPE
                else -> ITEM_TYPE
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val id = when(viewType){
            TITLE_TYPE -> R.layout.item_photo_title_clean
            ITEM_TYPE ->
                if (style == QQAndWeFileFragment.STYLE_GRID)R.layout.item_pic_clean
                else R.layout.item_file_clean
            else -> R.layout.item_file_clean
        }
        val view = LayoutInflater.from(context).inflate(id, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        count = 0
        // Keys are ranked in ascending order here, but the lookups walk from the highest rank
        // down, so the group with the largest key comes first on screen.
        map.keys.toList().sortedBy { it }.forEachIndexed { index, key->
            val s = map[key]?.size ?: 0
            count += s
            if (keySize.size <= index) keySize.add(s)
            else keySize[index] = s

            keyMap[index] = key
        }
        return count
    }

    /**
     * Needs keySize and keyMap to match the current map, which getItemCount refreshes. Example:
     * key 1 with 3 entries and key 2 with 2 gives keySize [3, 2]. For position 2, subtracting 2
     * leaves 0 (not below zero); subtracting 3 then leaves -3, so the group is keyMap[0] = 1 and
     * the index is -3 + 3 = 0.
     */
    private fun getItemData(position: Int): Any? {
        // 从最后一组往前查找 position 所在的组
        var pos = position
        var index = 0
        while (true) {
            if (index >= map.size) return null
            pos -= keySize[map.size - index - 1]
            if (pos < 0) break
            index++
        }
        // 组
        val group = keyMap[map.size - index - 1] ?: 0
        // pos is negative at this point, so adding back the group's size gives the index within
        // the group.
        val itemPos = pos + keySize[map.size - index - 1]

        // An index the group's list cannot serve returns null instead of throwing, and
        // onBindViewHolder then leaves the row unbound.
        return try {
            map[group]?.get(itemPos)
        }catch (e: Exception){
            null
        }

    }

    /**
     * Walks the groups the same way as getItemData, but returns the group key and in-group index
     * under the caller's two map keys. A position beyond all groups gives a null group and an
     * index of 0.
     */
    private fun getItemGroupAndPos(position: Int, groupKey: String, positionKey: String): Map<String, Int?> {
        // 组
        var group: Int? = null
        var pos = position
        var index = 0
        while (index < map.size) {
            pos -= keySize[map.size - index - 1]
            if (pos < 0) {
                group = keyMap[map.size - index - 1] ?: 0
                return mapOf(groupKey to group, positionKey to keySize[map.size - index - 1] + pos)
            }
            index++
        }
        return mapOf(groupKey to group, positionKey to 0)
    }

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val item = getItemData(position)

        if (item == null)return
        val itemViewType = getItemViewType(position)
        if (itemViewType == TITLE_TYPE){
            val titleBean =item as? TitleBean_Group ?: return
            viewHolder.setText(R.id.title, titleBean.title)
            viewHolder.setImageSelect(R.id.allChoose, titleBean.isCheck)

            viewHolder.getView<ImageView>(R.id.allChoose).setOnClickListener {
                it.isSelected = !it.isSelected
                titleBean.isCheck = it.isSelected

                // Uses the position captured at bind time. A null group suppresses the callback.
                val groupPos = getItemGroupAndPos(position, "group", "pos")

                val group = groupPos["group"]

                if (itemOnClick != null && group != null ){

                    itemOnClick?.onGroupTitleCheck(group, it.isSelected)
                }
            }
        }else if (itemViewType == ITEM_TYPE){
            val fileBean = (item as? AllFileBean) ?: return

            // Each branch binds its own views and evaluates to the id of the view that acts as the
            // check box.
            val imageSelectId =
            if (style == QQAndWeFileFragment.STYLE_GRID){
                // In grid mode, the holder's shared options get the fallback picture for loading
                // and for failure before the picture at absolutePath is set.
                viewHolder.options.apply {
                    // 设置加载失败时的图片
                    error(R.drawable.ic_pic_manage)
                    // 设置加载图片时的图片
                    placeholder(R.drawable.ic_pic_manage)

                    fitCenter()
                    centerCrop()
                }
                viewHolder.setImageSelect(R.id.imageSelect, fileBean.isCheck)
                viewHolder.setImage(R.id.image, fileBean.absolutePath)
                R.id.imageSelect
            }else{


                viewHolder.setImage(R.id.fileIcon, fileBean.fileIcon)
                viewHolder.setText(R.id.fileName, fileBean.fileName)
                viewHolder.setText(R.id.fileSize, fileBean.fileSizeString)
                viewHolder.setText(R.id.fileDate, fileBean.fileDate)
                viewHolder.setImageSelect(R.id.fileCheck, fileBean.isCheck)
                R.id.fileCheck
            }

            // Toggles the check view, stores the new state on the bean, and reports the group key
            // and the index within the group.
            viewHolder.getView<ImageView>(imageSelectId).setOnClickListener {
                it.isSelected = !it.isSelected
                fileBean.isCheck = it.isSelected

                val groupPos = getItemGroupAndPos(position, "group", "pos")

                val group = groupPos["group"]
                val pos = groupPos["pos"]

                if (itemOnClick != null && group != null && pos != null)
                    itemOnClick?.onGroupItemCheck(group, pos, it.isSelected)
            }

            viewHolder.itemView.setOnClickListener {
                itemOnClick?.onMyClick(it, fileBean)
            }
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager present at attach time switches to grid style. Any other layout
        // manager keeps the list style.
        if (layoutManager is GridLayoutManager){
            style = QQAndWeFileFragment.STYLE_GRID
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Title rows span the full row and file rows take one cell each. With a spanCount
                // of 4, a title spans 4 cells and each picture takes 1.
                override fun getSpanSize(position: Int): Int {
                    return getItemViewType(position).let {
                        when(it){
                            ITEM_TYPE -> 1
                            TITLE_TYPE -> layoutManager.spanCount
                            else -> 1
                        }
                    }
                }
            }
        }
    }
}
