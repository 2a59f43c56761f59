/*
 * RxJava Action run after every picked image is processed; it passes the accumulated list to
 * controller.sendImages, and the unchecked cast relies on that list holding only Bitmaps.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap

import io.reactivex.functions.Action

class SendImagesAction(private val controller: CommentsController, private val bitmapList: java.util.ArrayList<*>): Action {

    override fun run() {
        @Suppress("UNCHECKED_CAST")
        controller.sendImages(bitmapList as java.util.ArrayList<Bitmap>)
    }
}
