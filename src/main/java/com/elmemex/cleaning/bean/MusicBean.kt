/*
 * Music metadata that converts to an AllFileBean.
 */
package com.elmemex.cleaning.bean

class MusicBean :FileBean(){
    var title: String? = null
    var author: String? = null
    var time: Int? = null
    var size: Long? = null
    var lastModified: Long = 0

    /**
     * A null size maps to 0 and a null title to an empty name; other fields keep their defaults.
     */
    fun toAllFileBean(): AllFileBean {
        return AllFileBean().apply {
            fileSize = size ?: 0
            fileLastModified = lastModified
            fileName = title ?: ""
        }
    }
}
