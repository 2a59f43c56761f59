/*
 * Logs the error and the returned ClipData when copying or decoding several picked gallery images
 * fails; CommentsController uses it as doOnError when the result carried clip data.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.content.ClipData

import timber.log.Timber

class PickImagesErrorLogger(private val data: ClipData?) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {
        error?.printStackTrace()
        Timber.e("CommentsController - pickMultipleImagesResultLauncher - data: $data, error: ${error?.message}")
    }
}
