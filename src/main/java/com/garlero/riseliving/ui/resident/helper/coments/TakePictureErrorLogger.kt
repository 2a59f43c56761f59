/*
 * Logs the error and the single returned URI when processing gallery images fails;
 * CommentsController uses it as doOnError when the pick result carried no clip data.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import androidx.activity.result.ActivityResult

import timber.log.Timber

class TakePictureErrorLogger(private val result: ActivityResult) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {
        error?.printStackTrace()
        Timber.e("CommentsController - pickMultipleImagesResultLauncher - data: ${result.data?.data}, error: ${error?.message}")
    }
}
