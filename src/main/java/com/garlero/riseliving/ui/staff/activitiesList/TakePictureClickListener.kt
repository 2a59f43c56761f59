/*
 * Click handler that closes an optional dialog and then starts the comments controller's camera
 * capture.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.app.AlertDialog
import android.view.View
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController

class TakePictureClickListener(private val dialog: AlertDialog?, private val controller: CommentsController) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog?.dismiss()
        controller.takePicture()
    }
}
