package com.elmemex.cleaning.bean

import com.qmuiteam.qmui.widget.section.QMUISection

class SectionItem : QMUISection.Model<SectionItem> {
    var data: GarbageBean? = null

    override fun cloneForDiff(): SectionItem {
        return SectionItem()
    }

    /**
     * No equals override exists, so only the very same instance matches.
     */
    override fun isSameItem(other: SectionItem?): Boolean {
        return other == this
    }

    override fun isSameContent(other: SectionItem?): Boolean {
        // Content equality relies on GarbageBean's own equals.
        return other?.data == data
    }
}
