/*
 * Every method has an empty default body, so a screen overrides only the callbacks its adapter
 * calls; T is the type of a row's item.
 */
package com.elmemex.cleaning.adapter

import android.view.View
import com.elmemex.cleaning.bean.FileTypeKey

/**
 * What a list tells its screen: a row clicked, a row or a group title checked.
 */
interface ItemOnClick<T> {
    fun onMyClick(view: View) {}
    fun onMyClick(view: View, t: T) {}
    fun onCheckItem(t: T?, isCheck: Boolean) {}
    fun onCheckItemPos(position: Int, isCheck: Boolean) {}
    fun onGroupTitleCheck(group: Int, isCheck: Boolean) {}
    fun onGroupItemCheck(group: Int, pos: Int, isCheck: Boolean) {}
    /**
     * Finds a row by day and FileTypeKey rather than by a group index.
     */
    fun onGroupItemCheck(day: Int, fileTypeKey: FileTypeKey, pos: Int, isCheck: Boolean) {}
}
