/*
 * Lists music files with a select toggle, optionally followed by one ad row. The adapter keeps its
 * own copy of the list. When adView is set, the last position gets type -1 and a frame holding
 * that view, and binding skips it.
 */
package com.elmemex.cleaning.adapter

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean

class MusicAdapter(list: List<AllFileBean>): RecyclerView.Adapter<RecyclerViewHolder>() {
    /**
     * An ArrayList copy, so adds and removes do not touch the caller's list.
     */
    private val data = ArrayList<AllFileBean>(list)
    var itemOnClick:OnItemClick? = null

    var adView: FrameLayout? = null
    /**
     * Positions past the data are the ad row; data rows get the base default type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= data.size){
            -1
        }else{
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {

        return if (viewType != 0){
            val v = FrameLayout(parent.context).apply frame@{
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                adView?.apply {
                    // detach the ad view from any previous container before reusing it
                    val p = this.parent
                    // removeAllViews clears the previous parent completely, not only the ad view.
                    if (p is ViewGroup)p.removeAllViews()
                    // 300 dp in pixels, for example 600 px at density 2.
                    val w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, parent.context.resources.displayMetrics).toInt()
                    layoutParams = FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL)
                    this@frame.addView(this)
                }
            }
            RecyclerViewHolder(v)
        }else{
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_music_clean, parent, false)
            RecyclerViewHolder(v)
        }
    }

    /**
     * Adds one extra row after all data rows when adView is set.
     */
    override fun getItemCount() = (if (adView == null)0 else 1) + data.size

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        if (position >= data.size)return
        val allFileBean = data[position]
        viewHolder.setText(R.id.title,allFileBean.fileName)
        viewHolder.setText(R.id.author,allFileBean.fileDate)
        viewHolder.setText(R.id.size,allFileBean.getFileSizeString())
        viewHolder.setImageSelect(R.id.fileCheck, allFileBean.isCheck)
        viewHolder.itemView.setOnClickListener {
            itemOnClick?.onClick(allFileBean)
        }

        // Flips the bean's isCheck, mirrors it on the check view and reports the new state.
        viewHolder.getView(R.id.fileSelectRoot).setOnClickListener {
            allFileBean.isCheck = !allFileBean.isCheck
            viewHolder.getView(R.id.fileCheck).isSelected = allFileBean.isCheck
            itemOnClick?.onSelect(allFileBean,allFileBean.isCheck)

        }
    }

    fun addItem(allFileBean: AllFileBean){
        data.add(allFileBean)
        // The new item lands at data.size - 1, which is still before the ad row.
        notifyItemInserted(data.size - 1)
    }

    interface OnItemClick {
        fun onClick(allFileBean: AllFileBean)
        fun onSelect(allFileBean: AllFileBean, isSelect:Boolean)
    }

    fun removeData(items: List<AllFileBean>) {
        // Removes every element equal to one in items, then redraws everything because positions
        // shift.
        data.removeAll(items)
        notifyDataSetChanged()
    }

}
