/*
 * Builds a month-grouped file list for a RecyclerView. setData flattens a map of month keys to
 * file beans into one list, where each month's TitleBean_Group header is followed by its
 * AllFileBean rows. An optional shared ad view takes one extra slot after them. getItemViewType
 * picks the header, file or ad layout from the class of each element, or from the position lying
 * past the list. Check taps on rows and headers are passed to itemOnClick instead of changing the
 * list here.
 */
package com.elmemex.cleaning.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.utils.Language
import com.elmemex.cleaning.utils.MonthIndexMap
import com.elmemex.cleaning.utils.language

class DocFragAdapter(val context: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {

    /**
     * Flattened headers and file rows built by setData; null until it is first called, which every
     * method treats as an empty list.
     */
    private var listData: List<Any>? = null
    var itemOnClick: ItemOnClick<Any>? = null
    /**
     * When set, getItemCount reserves one extra position after the list for it.
     */
    var adView: FrameLayout? = null


    override fun getItemViewType(position: Int): Int {
        // Positions at or past the list size map to TYPE_UN_KNOW, the ad slot type; with an ad
        // set, that is exactly the last position.
        if (position >= listData?.size ?: 0) {
            return TYPE_UN_KNOW
        }
        return when (listData?.get(position)) {
            is TitleBean_Group -> TYPE_GROUP
            is AllFileBean -> TYPE_ITEM
            else -> TYPE_UN_KNOW
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerViewHolder {
        return when (type) {
            TYPE_GROUP -> {
                RecyclerViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_doc_title_clean, viewGroup, false)
                )
            }
            TYPE_ITEM -> {
                RecyclerViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_doc_frag_clean, viewGroup, false)
                )
            }
            else -> {
                // Ad slot: wraps the shared ad view, detaching it from any previous parent first
                val layout = FrameLayout(viewGroup.context)
                layout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adView?.let {
                    (it.parent as? ViewGroup)?.removeAllViews()
                    // The ad gets a fixed width of 300dp converted to pixels for the current
                    // display, centred in a full-width, wrap-height frame; with no ad set the
                    // frame stays empty.
                    val width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 300f, viewGroup.context.resources.displayMetrics
                    ).toInt()
                    it.layoutParams = FrameLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
                    )
                    layout.addView(it)
                }
                Log.e("11111111111111", "000000000000000")
                RecyclerViewHolder(layout)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(map: HashMap<Int, ArrayList<AllFileBean>>) {
        val datas = ArrayList<Any>()
        // Keys are sorted ascending so months come out in key order; each key packs year times 12
        // plus a zero-based month, e.g. 30 gives year 2 and month index 6.
        map.keys.sortedBy { it }.forEach {
            val title = TitleBean_Group()
            // Outside zh_CN, the name of the MonthIndexMap entry whose month equals key % 12 is
            // used, falling back to Undecimber; zh_CN shows the one-based month, so key 30 becomes
            // 2年7月.
            title.title = if (language != Language.zh_CN) {
                "${(MonthIndexMap.values().find { month -> month.month == it % 12 } ?: MonthIndexMap.Undecimber).name} ${it / 12}"
            } else {
                "${it / 12}年${(it % 12) + 1}月"
            }
            // The raw key is kept as the header id and is the value onGroupTitleCheck reports.
            title.id = it
            datas.add(title)
            map[it]?.let { bean ->
                datas.addAll(bean)
            }
        }
        listData = datas
    }

    override fun getItemCount(): Int {
        return (listData?.size ?: 0) + if (adView != null) 1 else 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        // The ad position needs no binding, since its view was filled in onCreateViewHolder.
        if (position < listData?.size ?: 0) {
            listData?.get(position)?.let { item ->
                when (item) {
                    is AllFileBean -> {
                        viewHolder.apply {
                            setText(R.id.fileName, item.fileName)
                            setImage(R.id.fileIcon, item.fileIcon)
                            setText(R.id.fileDate, item.fileDate)
                            setText(R.id.fileSize, item.fileSizeString)
                            setImageSelect(R.id.fileCheck, item.isCheck)
                            // Only the view's selected state flips and is sent to onCheckItem; the
                            // bean's isCheck is not written here, unlike in the header branch.
                            getView(R.id.fileCheck).setOnClickListener {
                                it.isSelected = !it.isSelected
                                itemOnClick?.onCheckItem(item, it.isSelected)
                            }
                            itemView.setOnClickListener {
                                itemOnClick?.onMyClick(it, item)
                            }
                        }
                    }
                    is TitleBean_Group -> {
                        viewHolder.apply {
                            setImageSelect(R.id.allChoose, item.isCheck)
                            setText(R.id.title, item.title)
                            // Toggling a header stores the state on the header bean and reports it
                            // with the month key, leaving that month's rows to the listener.
                            getView(R.id.allChoose).setOnClickListener {
                                it.isSelected = !it.isSelected
                                item.isCheck = it.isSelected
                                itemOnClick?.onGroupTitleCheck(item.id, item.isCheck)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TYPE_GROUP = 1
        const val TYPE_ITEM = 2
        /**
         * Also the type of the ad slot, the only view type built without a layout resource.
         */
        const val TYPE_UN_KNOW = -1
    }
}
