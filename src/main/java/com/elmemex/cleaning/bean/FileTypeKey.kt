/*
 * Together with a day index, it names a row's group in ItemOnClick.
 */
package com.elmemex.cleaning.bean

/**
 * The kind of a cleaned item in a day's group: pictures, other files, apps.
 */
enum class FileTypeKey {
    IMAGE, FILE, APP
}
