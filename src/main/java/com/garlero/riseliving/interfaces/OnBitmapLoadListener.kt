package com.garlero.riseliving.interfaces

import android.graphics.Bitmap

/**
 * Receives a bitmap that finished loading.
 */
interface OnBitmapLoadListener {
    fun onBitmapSuccess(resource: Bitmap)
}
