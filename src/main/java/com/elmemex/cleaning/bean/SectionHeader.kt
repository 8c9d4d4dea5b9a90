package com.elmemex.cleaning.bean

import com.qmuiteam.qmui.widget.section.QMUISection

class SectionHeader : QMUISection.Model<SectionHeader> {

    var title: String? = null
    var isCheck = false
    var toggle = false

    override fun cloneForDiff(): SectionHeader {
        return SectionHeader().also { it.title = title }
    }

    /**
     * Headers count as the same item only when their titles are equal.
     */
    override fun isSameItem(other: SectionHeader?): Boolean {
        return title == other?.title
    }

    /**
     * Content always reports equal, so isCheck and toggle never mark a header changed.
     */
    override fun isSameContent(other: SectionHeader?): Boolean {
        return true
    }
}
