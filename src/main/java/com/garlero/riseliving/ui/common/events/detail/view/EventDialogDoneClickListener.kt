package com.garlero.riseliving.ui.common.events.detail.view

import android.content.DialogInterface

/** The Done button of the partial-RSVP dialog: closes the dialog. */
internal class EventDialogDoneClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
