/*
 * Binds a list of TitleBean entries to rows inflated from item_manage_photo, each showing an
 * image, a title and a description. A tap on a row passes the row's entry to the ItemOnClick
 * listener in itemOnClick, if one has been set.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.TitleBean

class PhotoManageAdapter(
        val context: Context,
        val itemId: Int,
        val list: List<TitleBean>) : RecyclerView.Adapter<RecyclerViewHolder>(){

    var itemOnClick:ItemOnClick<TitleBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_manage_photo, null)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val item = list[position]
        // A non-null iconPath takes precedence over icon. When both are null, setImage is not
        // called, so the image view keeps whatever an earlier binding of this holder put there.
        if (item.iconPath != null){
            viewHolder.setImage(R.id.imageView, item.iconPath!!)
        }else if (item.icon != null){
            viewHolder.setImage(R.id.imageView, item.icon!!)
        }
        viewHolder.setText(R.id.title, item.title ?: "")
        viewHolder.setText(R.id.describe, item.describe ?: "")

        // The listener looks up the entry by the position captured at bind time, not by the
        // holder's current position.
        viewHolder.itemView.setOnClickListener {
            itemOnClick?.onMyClick(it, list[position])
        }

    }
}
