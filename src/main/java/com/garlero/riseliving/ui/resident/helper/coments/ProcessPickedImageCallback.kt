/*
 * Adapts CommentsController.processingImage to a function of UriPath, appending each decoded
 * bitmap to the list given at construction; it is called once per copied gallery image.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap

import com.garlero.riseliving.utils.models.UriPath

class ProcessPickedImageCallback(
    private val controller: CommentsController,
    private val list: java.util.ArrayList<Bitmap>
) : (UriPath?) -> Unit {

    override fun invoke(p1: UriPath?) {
        controller.processingImage(list, p1)
    }
}
