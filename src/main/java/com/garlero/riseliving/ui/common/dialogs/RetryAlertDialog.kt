/*
 * Builder collects the title, message, button label, text styles and cancel setting, and the
 * constructor reads them once to inflate and fill the view. Each call to show then stores the
 * action the button will run and opens the dialog if it is closed. Later Builder calls do not
 * change a dialog already built. The same dialog can be shown again with a different action.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import com.garlero.riseliving.R

/**
 * A dialog with a title, an optional message and one button. The button closes the dialog and
 * then runs the action given to show, for example sending a failed request again.
 */
class RetryAlertDialog private constructor(context: Context, builder: Builder) {

    private val dialog: AlertDialog
    /**
     * Replaced on every show call. When it is null, the button only closes the dialog.
     */
    private var onAction: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_alert, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val btnAction = view.findViewById<TextView>(R.id.btnAction)
        tvTitle.text = builder.title
        // A null or empty title is hidden with GONE, so no blank row is left. The message below is
        // handled the same way.
        tvTitle.visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvMessage.text = builder.message
        tvMessage.visibility = if (builder.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        btnAction.text = builder.actionBtnLabel
        // A null style keeps the appearance set in the layout.
        builder.titleTextStyle?.let { TextViewCompat.setTextAppearance(tvTitle, it) }
        builder.buttonTextStyle?.let { TextViewCompat.setTextAppearance(btnAction, it) }
        dialog = AlertDialog.Builder(context).setView(view).setCancelable(builder.cancelable).create()
        btnAction.setOnClickListener {
            // The dialog is dismissed before the action runs. An action that calls show again then
            // finds the dialog closed and opens it, instead of being skipped by the isShowing
            // check.
            dialog.dismiss()
            onAction?.invoke()
        }
    }

    /**
     * Calling show without an argument clears any earlier action. The action is replaced even when
     * the dialog is already showing.
     */
    fun show(onAction: (() -> Unit)? = null) {
        this.onAction = onAction
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var message: String? = null
        /**
         * Defaults to the common_ok string. It can only be changed through a string resource.
         */
        internal var actionBtnLabel: String? = context.getString(R.string.common_ok)
        internal var titleTextStyle: Int? = null
        internal var buttonTextStyle: Int? = null
        /**
         * True by default, so the user can close the dialog without pressing the button, and the
         * action then does not run.
         */
        internal var cancelable = true

        fun setTitle(title: String?) = apply { this.title = title }

        fun setTitle(titleRes: Int) = apply { title = context.getString(titleRes) }

        fun setMessage(message: String?) = apply { this.message = message }

        fun setMessage(messageRes: Int) = apply { message = context.getString(messageRes) }

        fun setActionBtnLabel(labelRes: Int) = apply { actionBtnLabel = context.getString(labelRes) }

        fun setTitleTextStyle(styleRes: Int) = apply { titleTextStyle = styleRes }

        fun setButtonTextStyle(styleRes: Int) = apply { buttonTextStyle = styleRes }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build() = RetryAlertDialog(context, this)
    }
}
