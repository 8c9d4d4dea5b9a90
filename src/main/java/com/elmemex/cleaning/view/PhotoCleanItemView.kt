/*
 * Builds one photo group block: it inflates a layout, fills the title, description and optional
 * icon from titleBean, and shows up to four images in a four-column grid. The fourth cell carries
 * a "+N" overlay for images beyond four. The adapter keeps that cell's views when it binds
 * position 3, and later changes to count update them. Until initView runs, adapter is null and
 * count changes only store the value. A tap on any cell runs allItemViewClickRun.
 */
package com.elmemex.cleaning.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean
import kotlin.properties.Delegates

@SuppressLint("SetTextI18n")
class PhotoCleanItemView(val context: Context, val titleBean: TitleBean, val images: MutableList<ImageBean>) {
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Inflated with a null parent, so the layout's root layout params are not applied until a
     * caller adds view to a container.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.item_photoclean_view_clean, null)
    val title1 by lazy {
        view.findViewById<TextView>(R.id.title1)
    }
    val describe by lazy {
        view.findViewById<TextView>(R.id.describe)
    }
    val icon by lazy {
        view.findViewById<ImageView>(R.id.icon)
    }
    val allChoose by lazy {
        view.findViewById<ImageView>(R.id.allChoose)
    }
    val smallLoding by lazy {
        view.findViewById<SmallLoding>(R.id.smallLoding)
    }
    val recyclerView by lazy {
        view.findViewById<RecyclerView>(R.id.recyclerView)
    }
    val isFind by lazy {
        view.findViewById<TextView>(R.id.isFind)
    }
    /**
     * Read when a cell is clicked, so it can be assigned before or after the cells are bound.
     */
    var allItemViewClickRun: () -> Unit = {}
    var adapter: PhotoAdapter? = null
        private set
    /**
     * Starts at images.size, so the observer acts only when a later assignment changes the value.
     * If position 3 is not yet bound, the null-safe calls do nothing and onBindViewHolder applies
     * the count later. For example, count = 9 shows "+5" and count = 4 hides the overlay.
     */
    var count: Int by Delegates.observable(images.size) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue > 4) {
                if (adapter?.countRootView == null || adapter?.countRootView?.visibility != View.VISIBLE) {
                    adapter?.countRootView?.visibility = View.VISIBLE
                }
                val c = newValue - 4
                adapter?.countView?.text = "+$c"
            } else {
                if (adapter?.countRootView == null || adapter?.countRootView?.visibility != View.GONE) {
                    adapter?.countRootView?.visibility = View.GONE
                }
            }
        }
    }

    fun initView() {
        initTitleView()
        initRecyClerView()
    }

    private fun initRecyClerView() {
        val manager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = manager
        adapter = PhotoAdapter()
        recyclerView.adapter = adapter
    }

    private fun initTitleView() {
        title1.text = titleBean.title
        describe.text = titleBean.describe
        titleBean.icon?.let {
            icon.setImageResource(it)
        }
    }

    inner class PhotoAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {
        var countRootView: View? = null
        var countView: TextView? = null
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_photoclean_clean, viewGroup, false)
            return RecyclerViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Caps the grid at four cells; images past the fourth appear only in the overlay
            // number.
            return (if (images.size <= 4) images.size else 4)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
            val bean = images[position]
            val path = bean.absolutePath
            // A null or empty path falls back to a placeholder mipmap.
            if (path.isNullOrEmpty()) {
                viewHolder.setImage(R.id.image, R.mipmap.icon_hctp_tpzq)
            } else {
                viewHolder.setImage(R.id.image, path)
            }
            viewHolder.itemView.setOnClickListener {
                allItemViewClickRun()
            }
            // Position 3 is the last visible cell, so its overlay views are kept for the count
            // observer.
            if (position == 3) {// 显示数量
                countRootView = viewHolder.getView(R.id.view1)
                countView = viewHolder.getView(R.id.count) as TextView
                // Uses the larger of the list size and count: with 7 images and count 5 the text
                // is "+3". If neither exceeds four, the overlay visibility is not changed here.
                if (images.size > 4 || count > 4) {
                    if (countRootView == null || countRootView?.visibility != View.VISIBLE) {
                        countRootView?.visibility = View.VISIBLE
                    }
                    val max = listOf<Int>(images.size, count).max()
                    val i = max - 4
                    countView?.text = "+$i"
                }
            }
        }

    }
}
