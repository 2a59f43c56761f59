/*
 * Click handler that closes an optional dialog and opens the system chooser to pick images,
 * sending the result to the comments controller's launcher.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController

class PickImagesClickListener(private val dialog: AlertDialog?, private val controller: CommentsController) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The dialog may be null, in which case only the chooser is launched.
        dialog?.dismiss()
        val intent = Intent()
        intent.type = "image/*"
        // With ACTION_GET_CONTENT this extra lets the user pick several images at once.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.action = Intent.ACTION_GET_CONTENT
        controller.pickMultipleImagesResultLauncher.launch(
            Intent.createChooser(
                intent,
                controller.context.resources
                    .getString(R.string.common_select_picture)
            )
        )
    }
}
