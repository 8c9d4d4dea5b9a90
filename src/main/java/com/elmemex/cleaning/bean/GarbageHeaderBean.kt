/*
 * Pairs a title, empty by default, with an optional GarbageBean.
 */
package com.elmemex.cleaning.bean

class GarbageHeaderBean {
    var title: String = ""
    var garbageBean: GarbageBean? = null
}
