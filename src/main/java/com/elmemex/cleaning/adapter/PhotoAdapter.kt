/*
 * Shows grouped photos in a grid. map holds one list per integer key, and each list mixes
 * TitleBean_Group headers with ImageBean items. getItemCount sums all list sizes and records each
 * group's size in keySize and its key in keyMap, in ascending key order. getItemData and
 * getItemGroupAndPos turn an adapter position into a group and an offset by walking those sizes
 * from the highest key down, so the largest key is listed first. Header rows span the full grid
 * row, and checkbox clicks reach itemOnClick as group-title or group-item checks carrying the
 * group key and offset.
 */
package com.elmemex.cleaning.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group
import java.util.concurrent.ConcurrentHashMap

class PhotoAdapter(val context:Context,
                   val map:ConcurrentHashMap<Int,ArrayList<Any>>
) : RecyclerView.Adapter<RecyclerViewHolder>(){
    private val TITLE_TYPE = 1
    private val ITEM_TYPE = 2
    private var count = 0
    /**
     * Set to false at the start of every bind and to true once a row's listeners are attached.
     * Listeners read it at click time, so they see whatever the most recent bind left.
     */
    private var isChack = false
    var itemOnClick:ItemOnClick<Any>?=null
    /**
     * Index i holds the list size of the i-th smallest key. Entries beyond map.size can remain
     * from an earlier, larger map, but they are never read because lookups index from map.size.
     */
    private val keySize = ArrayList<Int>()
    @SuppressLint("UseSparseArrays")
    private var keyMap = HashMap<Int,Int>()

    /**
     * Any element that is not a TitleBean_Group is treated as an image item, including the null
     * returned for an out-of-range position.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItemData(position)
        return if (data is ImageBean) {
            ITEM_TYPE
        } else if (data is TitleBean_Group) {
            TITLE_TYPE
        } else {
            ITEM_TYPE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerViewHolder {
        val layoutId = if (type == TITLE_TYPE) {
            R.layout.item_photo_title_clean
        } else if (type == ITEM_TYPE) {
            R.layout.item_pic_clean
        }else {
            R.layout.item_pic_clean
        }
        val itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup,false)
        return RecyclerViewHolder(itemView)
    }

    /**
     * Besides counting, this refreshes keySize and keyMap, which every position lookup reads, so
     * lookups use the group sizes from the last call. For example, key 1 with 3 elements and key 2
     * with 2 elements give a count of 5, keySize [3, 2] and keyMap {0→1, 1→2}.
     */
    override fun getItemCount(): Int {
        count = 0
         // Sorting the snapshot of keys fixes the group order, because the iteration order of a
         // ConcurrentHashMap is not defined.
         map.keys.toList().sortedBy { it }.forEachIndexed { index, key ->
            val size =  map[key]?.size ?:0
            count += size

             if (keySize.size <= index){
                keySize.add(size)
            }else{
                 keySize[index] = size
            }
            keyMap.put(index,key)
        }
        return count
    }

    private fun getItemData(position:Int):Any?{
        // With the sizes above, position 0 gives 0-2 = -2 in the first step, so it maps to key 2
        // at offset 0.
        var remaining = position
        var group = 0
        val groupCount = map.size
        // Walk the groups from the last one until the position falls inside a group
        while (true) {
            // A position at or past the total count runs through every group and yields null.
            if (group >= groupCount) {
                return null
            }
            remaining -= keySize[map.size - group - 1]
            if (remaining < 0){
                break
            }
            group++
        }
        val  key =  keyMap[map.size - group - 1]?:0
        val  size =  keySize[map.size - group - 1]
        val  data =  map[key]
        // remaining is now negative. For position 3 in the example above: 3-2-3 = -2, so pos = 3 +
        // (-2) = 1 within key 1.
        val  pos = size + remaining
        // If the group's list no longer matches the size recorded by getItemCount, the failed
        // lookup yields null instead of throwing.
        return try {
            data?.get(pos)
        }catch (e:Exception){
            null
        }
    }

    /**
     * Does the same walk as getItemData but returns the group key and offset under the names the
     * caller passes. The group is null and the offset is 0 when the position lies past all groups.
     */
    private fun getItemGroupAndPos(position:Int,groupKey:String,posKey:String):Map<String,Int?>{
        var remaining = position
        var group: Int? = null
        var pos = 0
        var index = 0
        val groupCount = map.size
        while (index < groupCount) {
            remaining -= keySize[map.size - index - 1]
            if (remaining < 0){
                group = keyMap[map.size - index - 1]?:0
                pos =  keySize[map.size - index - 1] + remaining
                break
            }
            index++
        }
        return mapOf(groupKey to group,posKey to pos)
    }

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        isChack = false
        val data = getItemData(position)
        data?.let {
            val itemViewType = getItemViewType(position)
            if (itemViewType == TITLE_TYPE){
                val titleBean = data as? TitleBean_Group ?:return@let
                viewHolder.setText(R.id.title,titleBean.title)
                viewHolder.setImageSelect(R.id.allChoose,titleBean.isCheck)

                isChack = true
                // The selected state is flipped on the view itself, and the group is recomputed at
                // click time from the position captured at bind.
                viewHolder.getView(R.id.allChoose).setOnClickListener {
                    it.isSelected = !it.isSelected
                    val group = getItemGroupAndPos(position,"group","pos")["group"]
                    if (isChack && itemOnClick != null && group != null){
                        itemOnClick?.onGroupTitleCheck(group,it.isSelected)
                    }
                }
            }else if (itemViewType == ITEM_TYPE){
                val imageBean = data as? ImageBean ?:return@let
                viewHolder.setImageSelect(R.id.imageSelect,imageBean.isCheck)
                viewHolder.setImage(R.id.image,imageBean.absolutePath)

                isChack = true
                // Reports the group key and the element's offset within that group's list; the
                // offset counts every element of the list, headers included.
                viewHolder.getView(R.id.imageSelect).setOnClickListener {
                    it.isSelected = !it.isSelected
                    val item = getItemGroupAndPos(position,"group","pos")
                    val group = item["group"]
                    val pos = item["pos"]
                    if (isChack && itemOnClick != null && group != null && pos != null){
                        itemOnClick?.onGroupItemCheck(group,pos,it.isSelected)
                    }
                }
                // A tap anywhere else on the cell passes the ImageBean itself to onMyClick.
                viewHolder.itemView.setOnClickListener {
                    itemOnClick?.onMyClick(it, data)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only grid layouts get span handling. Headers take spanCount so each group starts on its
        // own row, and images take one cell each.
        if (layoutManager is GridLayoutManager) {
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val itemViewType = getItemViewType(position)
                        return if (itemViewType == ITEM_TYPE) {
                            1
                        } else if (itemViewType == TITLE_TYPE) {
                            layoutManager.spanCount
                        } else {
                            1
                        }
                    }
                }
            }

    }
}
