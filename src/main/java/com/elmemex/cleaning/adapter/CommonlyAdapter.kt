/*
 * Binds TitleBean rows with one of two layouts chosen by isTop and forwards clicks to itemOnClick.
 * The row whose activity is AllFileActivity instead shows the used share of external storage as a
 * circular progress, plus a used/free text read from StatFs at bind time. For top lists, each
 * row's describe view is kept in describeView under its title, so other code can update a row by
 * name after it has been bound.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.TitleBean
import com.elmemex.cleaning.ui.activity.AllFileActivity
import com.elmemex.cleaning.utils.getSizeString
import com.elmemex.cleaning.view.CircularProgress

class CommonlyAdapter(private val context: Context,
                      private val list:List<TitleBean>,
                      private val isTop:Boolean) : RecyclerView.Adapter<RecyclerViewHolder>() {
    var itemOnClick:ItemOnClick<TitleBean>?=null
    /**
     * Keyed by title: a later bind of the same title replaces the earlier view, and rows with a
     * null title are not stored. It is only filled when isTop is set.
     */
    var describeView = HashMap<String,View>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val recyclerViewHolder:RecyclerViewHolder
        // isTop is fixed for the adapter's lifetime, so every row uses the same layout and
        // viewType is not consulted.
        if (isTop){
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_commonly_top_clean, null)
            recyclerViewHolder = RecyclerViewHolder(itemView)
        }else{
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_commonly_bottom_clean, null)
            recyclerViewHolder = RecyclerViewHolder(itemView)
        }
        return recyclerViewHolder
    }

    override fun getItemCount(): Int  = list.size

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val data = list[position]
        // StatFs totalBytes and availableBytes exist only from API 18 (JELLY_BEAN_MR2); on older
        // versions the storage row falls through to the icon branch.
        if (data.activity == AllFileActivity::class.java && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            val circularProgress= viewHolder.getView(R.id.progress) as CircularProgress
            circularProgress.visibility = View.VISIBLE
            val path = Environment.getExternalStorageDirectory().absolutePath
            val sf = StatFs(path)
            val allSize = sf.totalBytes
            val freeSize = sf.availableBytes //空闲空间
            val usedSize = allSize - freeSize //已用空间
            // Long divided by Float gives a fraction between 0 and 1. For example, 64 GB total
            // with 16 GB free gives 48/64 = 0.75. A total of zero gives NaN.
            val  percentage = usedSize/allSize.toFloat()

            circularProgress.setProgress(percentage)
            val describe = context.getString(R.string.allfileDes) .format(usedSize.getSizeString(),freeSize.getSizeString())
            viewHolder.setText(R.id.describe,describe)
        }else{
            // Non-storage rows must carry an icon, since a null icon throws here; bottom rows get
            // no description text.
            viewHolder.setImage(R.id.icon,data.icon!!)
            if (isTop) viewHolder.setText(R.id.describe,data.describe?:"")
        }

        viewHolder.setText(R.id.title,data.title ?:"")
        viewHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                itemOnClick?.onMyClick(v!!,data)
            }
        })
        if (isTop){
            // This also runs for the storage row, so its computed text view can be reached by
            // title as well.
            saveView(viewHolder.getView(R.id.describe),position)
        }
    }

    private fun saveView(view:View,position: Int){
        val name = list[position].title
        if (name != null){
            describeView[name] = view
        }
    }

}
