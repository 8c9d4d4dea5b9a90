/*
 * All constructor fields are optional and mutable; iconPath can only be set after construction.
 */
package com.elmemex.cleaning.bean

/**
 * A tile or row: title, describe, icon (a drawable id) or iconPath (a picture file), and the
 * screen it opens.
 */
class TitleBean(
    var title: String? = null,
    var describe: String? = null,
    var icon: Int? = null,
    var activity: Class<*>? = null
) {
    var iconPath: String? = null
}
