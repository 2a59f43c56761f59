package com.garlero.riseliving.ui.util

import android.graphics.Bitmap

/**
 * Receives, on the main thread, the bitmap that ImageLoader.loadBitmapWithListener loaded.
 */
interface ImageLoaderListener {
    fun onImageLoaded(bitmap: Bitmap)
}
