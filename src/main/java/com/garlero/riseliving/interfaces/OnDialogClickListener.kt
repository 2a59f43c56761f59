package com.garlero.riseliving.interfaces

import androidx.appcompat.app.AlertDialog

/**
 * The OK button of an alert was tapped. The dialog is handed over undismissed, so the listener
 * decides when to close it.
 */
interface OnDialogClickListener {
    fun onOkClick(alertDialog: AlertDialog?)
}
