/*
 * Feeds a RecyclerView from a mixed list: TitleBean_Group entries become header rows and all other
 * entries use the cell layout, though only ImageBean cells get bound. Clicking a header's check
 * icon flips its selection, stores it in the bean and reports it through itemOnClick, while a cell
 * click passes its view on. setCount stores a number that drives a "+N" badge on the last cell,
 * updating the views on the main handler. When the adapter is attached to a GridLayoutManager,
 * headers are set to span every column.
 */
package com.elmemex.cleaning.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group

class PhotoCleanAdapter(
        val context: Context,
        val list: List<Any>
) : RecyclerView.Adapter<RecyclerViewHolder>() {
    var itemOnClick: ItemOnClick<Any>? = null
    private val TITLE_TYPE = 1
    private val ITEM_TYPE = 2

    override fun getItemViewType(position: Int): Int {
        // Any entry that is not a TitleBean_Group falls to ITEM_TYPE, so it gets the cell layout
        // even when it is not an ImageBean.
        return if (list[position] is TitleBean_Group) {
            TITLE_TYPE
        } else ITEM_TYPE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder {
        return if (viewType == TITLE_TYPE) {
            RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photoclean_title_clean, viewGroup, false))
        } else RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photoclean_clean, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private var count = 0
    /**
     * Holds the badge views of whichever ImageBean cell was bound most recently, which need not be
     * the last position, so setCount writes to that cell.
     */
    private var countRootView: View? = null
    private var countView: TextView? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val item = list[position]
        if (item is TitleBean_Group) {
            // Falls back to a default icon when the group has none.
            viewHolder.setImage(R.id.icon, item.icon ?: R.mipmap.icon_ljwj)
            viewHolder.setText(R.id.title, item.title)
            viewHolder.setText(R.id.describe, item.describe)
            viewHolder.setImageSelect(R.id.allChoose, item.isCheck)
            (viewHolder.getView<ImageView>(R.id.allChoose)).setOnClickListener {
                it.isSelected = !it.isSelected
                item.isCheck = it.isSelected
                itemOnClick?.onCheckItem(item, it.isSelected)
            }
        } else if (item is ImageBean) {
            // A null or empty path shows a placeholder image instead.
            if (item.absolutePath.isNullOrEmpty()) {
                viewHolder.setImage(R.id.image, R.mipmap.icon_hctp_tpzq)
            } else {
                viewHolder.setImage(R.id.image, item.absolutePath)
            }
            countRootView = viewHolder.getView<View>(R.id.view1)
            countView = viewHolder.getView<TextView>(R.id.count)
            // Only the last position shows the "+N" badge, and only when the stored count is
            // above zero; any other cell hides it, since its holder may have shown it before.
            if (position == list.size - 1 && count > 0) {
                if (countRootView != null && countRootView!!.visibility == View.GONE) {
                    countRootView!!.visibility = View.VISIBLE
                }
                if (countView != null) {
                    countView!!.text = "+$count"
                }
            } else {
                countRootView?.visibility = View.GONE
            }
            viewHolder.itemView.setOnClickListener {
                itemOnClick?.onMyClick(it)
            }
        }
    }

    fun getCount(): Int {
        return count
    }

    @SuppressLint("SetTextI18n")
    fun setCount(count: Int) {
        // Stores the value minus four: setCount(10) gives 6 and a "+6" badge, while setCount(3)
        // gives -1, which hides the badge.
        this.count = count - 4
        // The view update runs later and reads the field at that time, so a second setCount made
        // before it runs decides what is shown.
        BaseConstant.mainHandler.post {
            if (this@PhotoCleanAdapter.count <= 0) {
                if (countRootView != null) {
                    countRootView!!.visibility = View.GONE
                }
            }
            // The text is written even when the count is zero or less, though in that case the
            // badge root has just been hidden.
            if (countView != null) {
                countView!!.text = "+" + this@PhotoCleanAdapter.count
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Title rows span the full grid width
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Uses getItemViewType so the span matches the layout from onCreateViewHolder;
                    // with spanCount 4 a header takes 4 columns and a cell takes 1.
                    return if (getItemViewType(position) == TITLE_TYPE) {
                        layoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

}
