/*
 * Provides a grid layout manager with the given span count whose content never scrolls vertically.
 */
package com.elmemex.cleaning.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean {
        return false
    }

}
