package com.garlero.riseliving.ui.common.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R

/**
 * A small dialog with a spinner and a message, shown while a request runs. Build it once with
 * Builder and call show and dismiss as often as needed.
 */
class ProgressAlertDialog private constructor(context: Context, private var message: String?) {

    private val tvMessage: TextView
    private val dialog: AlertDialog

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null)
        tvMessage = view.findViewById(R.id.tvMessage)
        dialog = AlertDialog.Builder(context).setView(view).create()
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

    /**
     * Shows the dialog; a non-null message replaces the one it was built with.
     */
    fun show(message: String? = null) {
        if (message != null) this.message = message
        tvMessage.text = this.message
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun isShowing() = dialog.isShowing

    class Builder(private val context: Context) {
        private var message: String? = null
        private var cancelable = false
        private var canceledOnTouchOutside = false

        fun setMessage(message: String?) = apply { this.message = message }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun build(): ProgressAlertDialog = ProgressAlertDialog(context, message).also {
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }
}
