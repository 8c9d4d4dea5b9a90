/*
 * Base for adapters whose rows are either group titles or items. Subclasses give the type of each
 * position, the two layouts and the two bind methods, and this class routes view creation and
 * binding to them. findPreTitle and findNextTitle locate the titles around a position, so a
 * subclass can find the bounds of an item's group.
 */
package com.elmemex.cleaning.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.elmemex.base.baseclass.RecyclerViewHolder

abstract class GroupBaseAdapter(val context: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {


    var itemOnClick: ItemOnClick<Any>? = null

    enum class ViewType(val type: Int) {
        TITLE_TYPE(1), ITEM_TYPE(2)
    }
    protected abstract fun myGetItemViewType(position: Int): ViewType
    /**
     * Defaults to itemCount; findNextTitle uses it as the upper bound of its scan.
     */
    protected open fun getListSize():Int{
        return itemCount
    }
    protected abstract fun getTitleViewRes(): Int
    protected abstract fun getItemViewRes(): Int
    protected open fun isShow(position: Int):Boolean{
        return true
    }
    /**
     * Scans backward for the nearest earlier title and returns 0 if none is found, including for
     * position 0; with titles at 0 and 4, position 2 gives 0.
     */
    protected fun findPreTitle(position: Int):Int{
        if (position>0){
            for (i in position-1 downTo 0){
                if (myGetItemViewType(i) == ViewType.TITLE_TYPE){
                    return i
                }
            }
        }
        return 0
    }
    /**
     * Returns the first title after position, or getListSize() when none follows, so the result
     * works as an exclusive end of the current group; position 2 with titles at 0 and 4 gives 4.
     */
    protected fun findNextTitle(position: Int):Int{
        for (i in position+1 until getListSize()){
            if (myGetItemViewType(i) == ViewType.TITLE_TYPE){
                return i
            }
        }
        return getListSize()
    }

    override fun getItemViewType(position: Int): Int {
        // skip forward over hidden positions
        var pos = position
        // A hidden position takes the view type of the next shown one; the loop needs some later
        // position to be shown.
        while (!isShow(pos)) {
            pos++
        }
        return myGetItemViewType(pos).type
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerViewHolder {
        // Unknown type codes fall back to the item layout.
        val viewRes =when (ViewType.values().find { it.type == type}){
            ViewType.TITLE_TYPE -> getTitleViewRes()
            ViewType.ITEM_TYPE -> getItemViewRes()
            else -> getItemViewRes()
        }
        return RecyclerViewHolder(
            LayoutInflater.from(context).inflate(viewRes, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
        // Binding uses the position's own type, without the hidden-position skip done in
        // getItemViewType.
        when(myGetItemViewType(position)){
            ViewType.TITLE_TYPE -> onBindTitleView(viewHolder,position)
            ViewType.ITEM_TYPE -> {
                onBindItemView(viewHolder,position)
            }
        }
    }
    protected abstract fun onBindTitleView(viewHolder: RecyclerViewHolder, position: Int)
    protected abstract fun onBindItemView(viewHolder: RecyclerViewHolder, position: Int)
}
