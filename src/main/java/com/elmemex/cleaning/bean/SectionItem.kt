package com.elmemex.cleaning.bean

import com.qmuiteam.qmui.widget.section.QMUISection

class SectionItem : QMUISection.Model<SectionItem> {
    var data: GarbageBean? = null

    override fun cloneForDiff(): SectionItem {
        return SectionItem().also { it.data = data }
    }

    /**
     * Items are the same when they hold the same bean; GarbageBean has no equals override, so
     * only the very same bean matches.
     */
    override fun isSameItem(other: SectionItem?): Boolean {
        return other?.data == data
    }

    override fun isSameContent(other: SectionItem?): Boolean {
        // Content equality relies on GarbageBean's own equals.
        return other?.data == data
    }
}
