/*
 * Builder stores the texts, button labels, style and color ids and the touch-outside flag in the
 * fragment arguments, which are kept when the system recreates the fragment. The listeners and the
 * host FragmentManager live only in fields. onViewCreated reads the arguments back and wires both
 * buttons, and which listener is set decides what a tap does. A recreated instance has lost both
 * listeners, so it closes itself in onCreateView.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R

/**
 * A confirmation dialog with a title, a message, a cancel button and an action button. Build it
 * with Builder, then show it with an OnActionClickListener (the dialog closes itself and runs the
 * action) or set a Listener and show it on a FragmentManager (the listener decides when to close).
 */
class ActionAlertDialog : DialogFragment() {

    interface OnActionClickListener {
        fun onActionClick()
    }

    interface Listener {
        fun onCancel()
        fun onActionBtnClicked()
    }

    /**
     * When both listeners are set, this one wins: it receives both buttons and the dialog never
     * closes itself.
     */
    private var listener: Listener? = null
    private var actionClickListener: OnActionClickListener? = null
    /**
     * Set by build. It is null when the Builder's context does not lead to a FragmentActivity, and
     * then show(listener) shows nothing.
     */
    private var hostFragmentManager: FragmentManager? = null

    /**
     * In the Listener mode the caller shows the dialog itself, for example with
     * DialogFragment.show(manager, tag).
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Shows the dialog on the activity it was built with; the action button closes it and then
     * calls the listener.
     */
    fun show(listener: OnActionClickListener) {
        actionClickListener = listener
        val manager = hostFragmentManager ?: return
        // isAdded keeps a second call from adding the dialog twice. isStateSaved skips the show
        // once the activity has saved its state, because committing the transaction then would
        // throw.
        if (!isAdded && !manager.isStateSaved) show(manager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Recreated by the system without its listeners, it has nothing to do and closes.
        if (listener == null && actionClickListener == null) dismissAllowingStateLoss()
        return inflater.inflate(R.layout.dialog_action_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws for an instance not made by Builder, since only build sets arguments. A recreated
        // instance keeps its arguments.
        val args = requireArguments()
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnAction = view.findViewById<TextView>(R.id.btnAction)
        tvTitle.text = args.getString(ARG_TITLE)
        // A missing or empty title or message hides its view.
        tvTitle.visibility = if (args.getString(ARG_TITLE).isNullOrEmpty()) View.GONE else View.VISIBLE
        tvMessage.text = args.getString(ARG_MESSAGE)
        tvMessage.visibility = if (args.getString(ARG_MESSAGE).isNullOrEmpty()) View.GONE else View.VISIBLE
        btnCancel.text = args.getString(ARG_CANCEL_LABEL)
        btnAction.text = args.getString(ARG_ACTION_LABEL)
        // 0 stands for not set, both for the style and for the action color, so the layout's
        // defaults stay.
        args.getInt(ARG_BUTTON_STYLE).takeIf { it != 0 }?.let {
            TextViewCompat.setTextAppearance(btnCancel, it)
            TextViewCompat.setTextAppearance(btnAction, it)
        }
        args.getInt(ARG_ACTION_COLOR).takeIf { it != 0 }?.let {
            btnAction.setTextColor(ContextCompat.getColor(view.context, it))
        }
        // Defaults to true when the argument is absent.
        dialog?.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, true))

        btnCancel.setOnClickListener {
            // With a Listener, onCancel returns Unit rather than null, so dismiss is skipped and
            // closing is left to the listener. Without a Listener, the button just closes the
            // dialog.
            listener?.onCancel() ?: dismiss()
        }
        btnAction.setOnClickListener {
            val currentListener = listener
            if (currentListener != null) {
                currentListener.onActionBtnClicked()
            } else {
                dismiss()
                actionClickListener?.onActionClick()
            }
        }
    }

    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        /**
         * The cancel and OK strings are the default labels.
         */
        private var cancelBtnLabel: String = context.getString(R.string.common_cancel)
        private var actionBtnLabel: String = context.getString(R.string.common_ok)
        private var actionBtnColor = 0
        private var buttonTextStyle = 0
        /**
         * Both flags default to true, so the back button and outside taps close the dialog unless
         * turned off.
         */
        private var cancelable = true
        private var cancelableTouchOutside = true

        fun setTitle(title: String?) = apply { this.title = title }

        fun setTitle(titleRes: Int) = apply { title = context.getString(titleRes) }

        fun setMessage(message: String?) = apply { this.message = message }

        fun setMessage(messageRes: Int) = apply { message = context.getString(messageRes) }

        fun setCancelBtnLabel(labelRes: Int) = apply { cancelBtnLabel = context.getString(labelRes) }

        fun setActionBtnLabel(labelRes: Int) = apply { actionBtnLabel = context.getString(labelRes) }

        fun setActionBtnColor(colorRes: Int) = apply { actionBtnColor = colorRes }

        fun setButtonTextStyle(styleRes: Int) = apply { buttonTextStyle = styleRes }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCancelableTouchOutSide(cancelable: Boolean) = apply { cancelableTouchOutside = cancelable }

        fun build(): ActionAlertDialog {
            // Walks the ContextWrapper chain until it finds a FragmentActivity. A
            // ContextThemeWrapper around an activity yields that activity's
            // supportFragmentManager, while an application context ends with null.
            val hostManager = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                .filterIsInstance<FragmentActivity>().firstOrNull()?.supportFragmentManager
            return ActionAlertDialog().apply {
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_MESSAGE to message,
                    ARG_CANCEL_LABEL to cancelBtnLabel,
                    ARG_ACTION_LABEL to actionBtnLabel,
                    ARG_ACTION_COLOR to actionBtnColor,
                    ARG_BUTTON_STYLE to buttonTextStyle,
                    ARG_CANCEL_ON_TOUCH_OUTSIDE to cancelableTouchOutside
                )
                isCancelable = cancelable
                hostFragmentManager = hostManager
            }
        }
    }

    private companion object {
        const val TAG = "ActionAlertDialog"
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_CANCEL_LABEL = "cancel_label"
        const val ARG_ACTION_LABEL = "action_label"
        const val ARG_ACTION_COLOR = "action_color"
        const val ARG_BUTTON_STYLE = "button_style"
        const val ARG_CANCEL_ON_TOUCH_OUTSIDE = "cancel_on_touch_outside"
    }
}
