/*
 * Shows a list of TitleBean rows (title, description and an optional icon) in a RecyclerView and
 * forwards row clicks to itemOnClick. While binding, it keeps the description TextView of the row
 * whose title matches the picture-clean string and of the row matching the short-video string.
 * setPictureCount and setVideoCount later write a highlighted count into those kept views. Both
 * setters do nothing until the matching row has been bound at least once.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.TitleBean

class CleanFunAdapter(private var context: Context,
                      private var itemLayoutId:Int,
                      private var list:List<TitleBean>):RecyclerView.Adapter<RecyclerViewHolder>(){
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    var itemOnClick:ItemOnClick<TitleBean>?=null
    private var pictureTV:TextView?=null
    private var videoTV:TextView?=null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder {
        val itemView = LayoutInflater.from(context).inflate(itemLayoutId,null)
        return RecyclerViewHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        val title = list[position].title
        val icon = list[position].icon
        val describe = list[position].describe
        // Rows are recognized by comparing their title text with localized strings, so a bean
        // whose title differs from both resources never receives a count.
        if (title == context.getString(R.string.PictureClear)){
            pictureTV = viewHolder.getView(R.id.describe) as TextView
        }else if (title == context.getString(R.string.ShortVideoSP)){
            videoTV = viewHolder.getView(R.id.describe) as TextView
        }
        // The listener captures the bind-time position and reports the list element at that index.
        viewHolder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                itemOnClick?.let {
                    it.onMyClick(v!!,list[position])
                }
            }
        })
        viewHolder.setText(R.id.title,title?:"")
        // This writes the bean's describe into the same view held by pictureTV or videoTV, so a
        // rebind replaces any count set earlier until the setter runs again.
        viewHolder.setText(R.id.describe,describe?:"")
        if (icon != null){
            viewHolder.setImage(R.id.icon,icon)
        }

    }

    /**
     * 设置图片数量
     */
    fun setPictureCount(count:Int){
        // The count is wrapped in a font tag and passed as the single format argument of picDes;
        // for count 12 the argument is "<font color= '#F89719'>12</font>".
        val html = context.getString(R.string.picDes).format("<font color= '#F89719'>$count</font>")
        if (pictureTV != null) {
            // FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions fall back to the
            // one-argument fromHtml.
            pictureTV!!.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        }
    }

    /**
     * 设置视频数量
     */
    fun setVideoCount(count: Int){
        // Mirrors setPictureCount, but uses the videoDes string and the kept video row view.
        val html = context.getString(R.string.videoDes).format("<font color= '#F89719'>$count</font>")
        if (videoTV != null) {
            videoTV!!.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        }
    }

}
