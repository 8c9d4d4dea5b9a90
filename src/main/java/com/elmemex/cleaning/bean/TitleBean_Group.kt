/*
 * A plain mutable holder; isCheck is the group's all-selected state that the title's check box
 * shows.
 */
package com.elmemex.cleaning.bean

/**
 * The title row of a group in a grouped list; id is the group's key.
 */
class TitleBean_Group {
    var id = 0
    var title: String? = null
    var describe: String? = null
    var icon: Int? = null
    var isCheck = false
}
