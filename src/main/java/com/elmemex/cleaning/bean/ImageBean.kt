/*
 * Decoding is lazy and happens once, on whichever thread first reads bitmap; the file is decoded
 * at full size, with no sampling.
 */
package com.elmemex.cleaning.bean

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * A picture (or a video, shown by its first frame). bitmap is decoded on first use; a file that
 * does not decode gives a 1×1 bitmap.
 */
class ImageBean : FileBean() {
    val bitmap: Bitmap by lazy {
        BitmapFactory.decodeFile(absolutePath) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
