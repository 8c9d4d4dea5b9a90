/*
 * Shows file or folder entries in a RecyclerView list and reports row taps and check toggles to an
 * optional ItemOnClick listener. The adapter keeps its own ArrayList copy of the given beans:
 * setData swaps in a new copy and redraws every row, addItem appends one bean and animates only
 * that row, and getData hands back a snapshot. The flag value changes how each row is bound: 0
 * hides the check box, and 423 shows the parent folder in place of the date.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.utils.getSizeString

class BigFileAdapter(val context: Context, list: List<AllFileBean>,
                val flag: Int = 1) : RecyclerView.Adapter<RecyclerViewHolder>() {
    /**
     * Copied so that later changes to the caller's list do not change the rows shown, and changes
     * here do not reach the caller.
     */
    private var data: ArrayList<AllFileBean> = ArrayList(list)

    var itemOnClick: ItemOnClick<AllFileBean>? = null


    fun setData(list: List<AllFileBean>) {
        this.data=ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot add or remove rows without the adapter being notified.
     */
    fun getData(): List<AllFileBean> = data.toList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {

        return RecyclerViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_file_clean, parent, false))

    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val bean = data[position]
        if (flag == 0) {
            viewHolder.setVisibility(R.id.fileCheck, View.GONE)
        }
        viewHolder.setText(R.id.fileName, bean.fileName)
        viewHolder.setImage(R.id.fileIcon, bean.fileIcon)



        // The folder text is the absolute path with the external storage root cut from the front
        // and the file name cut from the end: root "/storage/emulated/0", path
        // "/storage/emulated/0/Download/a.zip" and name "a.zip" give "/Download/".
        if (flag==423) {
            viewHolder.setText(R.id.fileDate, String.format(
                    context.resources.getString(R.string.fromDir),
                    bean.absolutePath.removePrefix(Environment.getExternalStorageDirectory().absolutePath).removeSuffix(bean.fileName)
            ))
        } else {
            viewHolder.setText(R.id.fileDate, bean.fileDate)
        }




        viewHolder.setImageSelect(R.id.fileCheck,bean.isCheck)
        // Files show their formatted byte size, and folders show their dirCount through the
        // fileCount string.
        if (bean.isFile) {
            viewHolder.setText(R.id.fileSize, getSizeString(bean.fileSize))
        } else {
            viewHolder.setText(R.id.fileSize, String.format(
                    context.resources.getString(R.string.fileCount),
                    bean.dirCount
            ))
        }


        // The position is captured when the row is bound, so each click acts on the bean that was
        // at that index then; onCheckItem is called before the bean's isCheck is written, and
        // neither happens when no listener is set.
        viewHolder.getView<ImageView>(R.id.fileCheck).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                v?.let {
                    it.isSelected=!it.isSelected
                    itemOnClick?.apply {
                        onCheckItem(data[position],it.isSelected)
                        data[position].isCheck=it.isSelected
                    }
                }

            }

        })

        viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                itemOnClick?.apply {
                    v?.let {
                        onMyClick(it,data[position])
                    }

                }

            }

        })

    }

    fun addItem(allFileBean: AllFileBean) {
        data.add(allFileBean)
        // The new bean is at the last index, so only that row is inserted instead of redrawing the
        // whole list.
        notifyItemInserted(data.size-1)
    }



}
