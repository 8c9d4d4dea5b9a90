/*
 * list mixes TitleBean_Group and AllFileBean entries; each entry's class picks its view type, and
 * binding casts it back, so every entry that is not a title must be an AllFileBean. The adapter
 * never writes isCheck itself: the bound states change only after the listener updates the beans
 * and the list is bound again.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group

/**
 * Month title rows, each followed by that month's videos. Checking a row or a title is handed to
 * onCheckItem, which keeps the state; a row click to onMyClick.
 */
class VideoAdapter(context: Context, val list: List<Any>) : GroupBaseAdapter(context) {
    override fun myGetItemViewType(position: Int): ViewType =
        if (list[position] is TitleBean_Group) ViewType.TITLE_TYPE else ViewType.ITEM_TYPE

    override fun getTitleViewRes(): Int = R.layout.item_photo_title_clean

    override fun getItemViewRes(): Int = R.layout.item_file_clean

    override fun getItemCount(): Int = list.size

    override fun onBindTitleView(viewHolder: RecyclerViewHolder, position: Int) {
        val title = list[position] as TitleBean_Group
        viewHolder.setText(R.id.title, title.title)
        viewHolder.setImageSelect(R.id.allChoose, title.isCheck)
        viewHolder.getView(R.id.allChoose).setOnClickListener {
            // Passes the inverse of the current selected state, which is the state the user asks
            // for; the view is not toggled here.
            itemOnClick?.onCheckItem(title, !it.isSelected)
        }
    }

    override fun onBindItemView(viewHolder: RecyclerViewHolder, position: Int) {
        val bean = list[position] as AllFileBean
        // The video's path goes to Glide, which shows a frame of the local video as the row's
        // icon.
        viewHolder.setImage(R.id.fileIcon, bean.absolutePath)
        viewHolder.setText(R.id.fileName, bean.fileName)
        viewHolder.setText(R.id.fileDate, bean.fileDate)
        viewHolder.setText(R.id.fileSize, bean.fileSizeString)
        viewHolder.setImageSelect(R.id.fileCheck, bean.isCheck)
        viewHolder.getView(R.id.fileCheck).setOnClickListener {
            itemOnClick?.onCheckItem(bean, !it.isSelected)
        }
        viewHolder.itemView.setOnClickListener { itemOnClick?.onMyClick(it, bean) }
    }
}
