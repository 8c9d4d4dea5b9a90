/*
 * Shows a flat list of file or folder beans with one layout per row, shaped by a flag chosen at
 * construction. A flag of 0 hides the check box, 423 replaces the date line with the folder the
 * file sits in, and any other value shows the date. Check taps and row taps go to itemOnClick.
 */
package com.elmemex.cleaning.adapter

import android.annotation.SuppressLint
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

class FileAdapter(
    val context: Context,
    val list: List<AllFileBean>,
    private val flag: Int = 1
) : RecyclerView.Adapter<RecyclerViewHolder>() {

    var itemOnClick: ItemOnClick<AllFileBean>? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerViewHolder {
        return RecyclerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_file_clean, viewGroup, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        list[position].let { fileBean ->
            if (flag == 0) {
                // Nothing resets this to visible, but the flag is fixed for the adapter, so every
                // row gets the same state.
                viewHolder.setVisibility(R.id.fileCheck, View.GONE)
            }
            viewHolder.setText(R.id.fileName, fileBean.fileName)
            viewHolder.setImage(R.id.fileIcon, fileBean.fileIcon)
            if (flag == 423) {
                // The path has the external storage root stripped from the front and the file name
                // from the end, e.g. root /sd and path /sd/Download/a.txt give /Download/, which
                // fills the fromDir format.
                viewHolder.setText(
                    R.id.fileDate, String.format(
                        context.resources.getString(R.string.fromDir),
                        fileBean.absolutePath.removePrefix(Environment.getExternalStorageDirectory().absolutePath)
                            .removeSuffix(fileBean.fileName)
                    )
                )
            } else {
                viewHolder.setText(R.id.fileDate, fileBean.fileDate)
            }
            viewHolder.setImageSelect(R.id.fileCheck, fileBean.isCheck)
            // Files show their size formatted by getSizeString; folders show their dirCount
            // through the fileCount format.
            if (fileBean.isFile) {
                viewHolder.setText(R.id.fileSize, getSizeString(fileBean.fileSize))
            } else {
                viewHolder.setText(
                    R.id.fileSize, String.format(
                        context.resources.getString(R.string.fileCount),
                        fileBean.dirCount
                    )
                )
            }
            viewHolder.getView<ImageView>(R.id.fileCheck).setOnClickListener {
                it.isSelected = !it.isSelected
                // With no listener the check mark still flips on screen, but fileBean.isCheck
                // keeps its old value.
                if (itemOnClick != null) {
                    itemOnClick!!.onCheckItem(fileBean, it.isSelected)
                    fileBean.isCheck = it.isSelected
                }
            }
            viewHolder.itemView.setOnClickListener {
                itemOnClick?.onMyClick(it, fileBean)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
