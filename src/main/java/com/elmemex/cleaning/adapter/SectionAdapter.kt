/*
 * Shows cleanup candidates as collapsible QMUI sticky sections, with one header row per group and
 * one row per item. Check marks are stored on the item beans and the header objects, so each
 * rebind redraws them from the model. Clicking an item flips that item and then reconciles its
 * header. Clicking a header's check mark pushes its state down to every item, and each item change
 * is reported through itemOnClick.
 */
package com.elmemex.cleaning.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.bean.SectionHeader
import com.elmemex.cleaning.bean.SectionItem
import com.elmemex.cleaning.utils.getSizeString
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

class SectionAdapter : QMUIDefaultStickySectionAdapter<SectionHeader, SectionItem>() {

    /**
     * Receives each item bean whose check state changes, together with the new state. When it is
     * null, the model still updates but nothing is notified.
     */
    var itemOnClick: ItemOnClick<GarbageBean>? = null

    override fun onCreateSectionHeaderViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
       return QMUIStickySectionAdapter.ViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_section_header_clean, null)
        )
    }

    override fun onCreateSectionItemViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        return QMUIStickySectionAdapter.ViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_section_item_clean, null)
        )
    }

    override fun onBindSectionItem(
        holder: QMUIStickySectionAdapter.ViewHolder?,
        position: Int,
        section: QMUISection<SectionHeader, SectionItem>?,
        itemIndex: Int
    ) {
        val itemView = holder?.itemView
        val imageSelect =  itemView?.findViewById<View>(R.id.imageSelect)
        val title = itemView?.findViewById<TextView>(R.id.title)
        val size = itemView?.findViewById<TextView>(R.id.size)
        val icon = itemView?.findViewById<ImageView>(R.id.icon)
        val item = section?.getItemAt(itemIndex)
        val data = item?.data
        // The row shows the bean's label when it has no title.
        if (data?.title != null){
            title?.text = data.title
        }else{
            title?.text = data?.label
        }
        if (data?.icon != null) {
            icon?.setImageDrawable(data.icon)
        } else {
            // Rows without their own drawable get a fixed fallback icon.
            icon?.setImageResource(R.mipmap.icon_wjj)
        }
        // A missing size is shown as a formatted zero.
        size?.text = (data?.size ?: 0L).getSizeString()
        imageSelect?.isSelected = data?.isCheck ?: false
        // The listener captures this row's bean and section. It flips the view, stores the result
        // on the bean, reports the change, and lets the header follow.
        imageSelect?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                imageSelect.isSelected = !imageSelect.isSelected
                data?.isCheck = imageSelect.isSelected
                itemOnClick?.onCheckItem(data,imageSelect.isSelected)

                checkHeaderIsSelect(section)
            }
        })
    }

    override fun onBindSectionHeader(
        holder: QMUIStickySectionAdapter.ViewHolder?,
        position: Int,
        section: QMUISection<SectionHeader, SectionItem>?
    ) {
        val itemView = holder?.itemView
        val imageSelect =  itemView?.findViewById<View>(R.id.imageSelect)
        val title = itemView?.findViewById<TextView>(R.id.title)
        val size = itemView?.findViewById<TextView>(R.id.size)
        val icon = itemView?.findViewById<ImageView>(R.id.icon)
        val data = section?.header
        // The header size is recomputed on every bind as the sum of its items. For example, items
        // of 1024 and 2048 bytes show the formatted string for 3072.
        size?.text = getHeaderSize(section)
        title?.text = data?.title
        imageSelect?.isSelected = data?.isCheck ?: false
        // The icon's selected state is restored from header.toggle, which the content click below
        // keeps in step with each fold toggle.
        icon?.isSelected = data?.toggle ?: false
        itemView?.findViewById<View>(R.id.content)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                toggleFold(position, false)
                icon?.apply {
                    isSelected = !isSelected
                    data?.toggle = isSelected
                }
                notifyDataSetChanged()
            }
        })
        imageSelect?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                imageSelect.isSelected = !imageSelect.isSelected
                data?.isCheck = imageSelect.isSelected

                // Items are reported only when their state actually changes. For example, checking
                // a header whose three items include one already checked sends two onCheckItem
                // calls.
                for (i in 0 until (section?.itemCount ?: 0)) {
                    val item = section?.getItemAt(i)
                    val itemData = item?.data
                    if (itemData == null || itemData.isCheck != imageSelect.isSelected) {
                        itemData?.isCheck = imageSelect.isSelected
                        itemOnClick?.onCheckItem(itemData,imageSelect.isSelected)
                    }
                }
                // A full refresh redraws every item's check mark from the beans just changed.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Counts a missing bean or size as zero before formatting the total.
     */
    private fun getHeaderSize(section: QMUISection<SectionHeader, SectionItem>?): String {
        var total = 0L
        for (i in 0 until (section?.itemCount ?: 0)) {
            val item = section?.getItemAt(i)
            total += item?.data?.size ?: 0L
        }
        return total.getSizeString()
    }

    // Sync the header's check state once all items share the same state
    private fun checkHeaderIsSelect(section: QMUISection<SectionHeader, SectionItem>?){
        val result = mutableListOf<Boolean>()
        for (i in 0 until (section?.itemCount?:0)){
            result.add(section?.getItemAt(i)?.data?.isCheck ?: false)
        }
        val first = result.first()
        // A mixed state leaves the header as it was. For example, unchecking one of three checked
        // items keeps the header checked.
        if (result.all { it == first }){
            section?.header?.isCheck = first
            notifyDataSetChanged()
        }
    }
}
