/*
 * Shows similar photos in a grid, using one flat list in which a group title precedes the images
 * of its group. Each element's class decides its view type, and titles span a full grid row.
 * Checking a title checks every image up to the next title, and checking an image updates its
 * title once the whole group agrees. Check state is stored on the beans, and clicks are reported
 * by position through itemOnClick.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.utils.getSizeString

class SimilarPhotoAdapter(context: Context, val list:MutableList<Any>) : GroupBaseAdapter(context) {
    /**
     * Elements that are neither ImageBean nor TitleBean_Group are laid out as items.
     */
    override fun myGetItemViewType(position: Int): ViewType {
        return when (list[position]){
            is ImageBean -> ViewType.ITEM_TYPE
            is TitleBean_Group -> ViewType.TITLE_TYPE
            else -> ViewType.ITEM_TYPE
        }
    }

    override fun getTitleViewRes(): Int {
        return R.layout.item_photo_title_clean
    }

    override fun getItemViewRes(): Int {
        return R.layout.item_image_similar_clean
    }

    override fun onBindTitleView(viewHolder: RecyclerViewHolder, position: Int) {
        list[position].apply {
            if (this is TitleBean_Group){
                viewHolder.setText(R.id.title,title)
                viewHolder.setImageSelect(R.id.allChoose,isCheck)
                viewHolder.getView(R.id.allChoose).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View) {
                        p0.isSelected = !p0.isSelected
                        isCheck = p0.isSelected
                        // Only the title's position is reported; the images it checks below are
                        // not passed to the callback.
                        itemOnClick?.onCheckItemPos(position, p0.isSelected)

                        findNextTitle(position).let {
                            // Non-image elements in this range are skipped.
                            for (i in position until it){
                                (list[i] as? ImageBean)?.apply {
                                    isCheck = p0.isSelected
                                }
                            }
                        }
                        notifyDataSetChanged()
                    }
                })
            }
        }

    }

    override fun onBindItemView(viewHolder: RecyclerViewHolder, position: Int) {
        val item = list[position]
        item.apply {
            if (this is ImageBean){
                viewHolder.setImage(R.id.imageView,this.absolutePath)
                viewHolder.setImageSelect(R.id.imageSelect,this.isCheck)
                viewHolder.setText(R.id.imageSize,this.fileSize.getSizeString())
                // Shows the bitmap's dimensions, for example 1920×1080.
                viewHolder.setText(R.id.imageDate,"${this.bitmap.width}×${this.bitmap.height}")
                viewHolder.getView(R.id.imageSelect).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View) {
                        val isSelected = p0.isSelected
                        p0.isSelected = !isSelected
                        isCheck = p0.isSelected
                        itemOnClick?.onCheckItemPos(position, p0.isSelected)

                        val preTitlePos = findPreTitle(position)
                        val nextTitlePos = findNextTitle(position)

                        // Update the group title when the "all checked" state of its items changes
                        val all = list.subList(1+preTitlePos, nextTitlePos).all { (it as? ImageBean)?.isCheck ?: false }
                        // The title changes only when the group's all-checked result differs from
                        // it. For example, checking the last unchecked image of three makes the
                        // result true while the title is false, so the title becomes checked;
                        // unchecking any one of them later clears it.
                        if (list[preTitlePos] is TitleBean_Group){
                            list[preTitlePos].apply {
                                if (all !=(this as? TitleBean_Group)?.isCheck){
                                    (this as? TitleBean_Group)?.isCheck = p0.isSelected
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                })
            }
        }
        // A click anywhere on the row passes the element itself to onMyClick.
        viewHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                itemOnClick?.onMyClick(p0,item)
            }
        })

    }

    override fun getItemCount(): Int = list.size

    /**
     * Items are appended as given, so titles and images must already be in group order.
     */
    fun addAll(items: List<Any>){
        list.addAll(items)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With four spans, each title fills a row and images sit four to a row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when(myGetItemViewType(position)) {
                        ViewType.ITEM_TYPE -> 1
                        ViewType.TITLE_TYPE -> layoutManager.spanCount
                    }
                }
            }
        }
    }
}
