package com.garlero.riseliving.ui.staff.searchFilter

import android.app.Dialog
import android.view.View

/**
 * Closes a dialog from its Cancel button. classId names the dialog's screen (1: the news-feed post
 * options); every kind only dismisses.
 */
class CancelDialogClickListener(val dialog: Dialog, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
