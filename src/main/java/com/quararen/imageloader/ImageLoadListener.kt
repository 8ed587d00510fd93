package com.quararen.imageloader

import android.graphics.Bitmap

/** Result of loading an image as a bitmap. */
interface ImageLoadListener {
    fun onLoadSucceed(bitmap: Bitmap?)
    fun onLoadFailed(e: Throwable?)
}
