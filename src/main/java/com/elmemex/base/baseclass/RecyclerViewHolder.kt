/*
 * Each id is looked up once with findViewById and kept in a SparseArray, so rebinding a recycled
 * holder skips the view search; every setter goes through that cache.
 */
package com.elmemex.base.baseclass

import android.graphics.Bitmap
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * A holder that caches its views by id and binds text, images and selection to them.
 */
class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /** Applied to the images that setImage loads from a path. */
    val options = RequestOptions()

    /**
     * The untyped overload delegates to the generic one; the JvmName keeps their JVM signatures
     * apart.
     */
    fun getView(id: Int): View = getView<View>(id)

    @JvmName("getTypedView")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T =
        (views.get(id) ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as T

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setImage(id: Int, resId: Int) {
        getView<ImageView>(id).setImageResource(resId)
    }

    fun setImage(id: Int, bitmap: Bitmap) {
        getView<ImageView>(id).setImageBitmap(bitmap)
    }

    fun setImage(id: Int, path: String?) {
        // The path is wrapped in a File so Glide loads it from disk, and the holder's shared
        // options apply to every such load.
        Glide.with(itemView).load(path?.let { File(it) }).apply(options).into(getView<ImageView>(id))
    }

    /**
     * An alias of setViewSelect; the view's selected state is what its selector drawable shows.
     */
    fun setImageSelect(id: Int, select: Boolean) = setViewSelect(id, select)

    fun setViewSelect(id: Int, select: Boolean) {
        getView<View>(id).isSelected = select
    }

    fun setVisibility(id: Int, visibility: Int) {
        getView<View>(id).visibility = visibility
    }
}
