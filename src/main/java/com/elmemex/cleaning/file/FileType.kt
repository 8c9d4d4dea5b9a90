/*
 * FileContainer keeps one list per entry, and a junk picture is stored under picture as well.
 */
package com.elmemex.cleaning.file

/** What the scanner sorts a file as. garbageImage: a picture under a cache folder. */
enum class FileType {
    picture, garbageImage, video, music, doc, apk
}
