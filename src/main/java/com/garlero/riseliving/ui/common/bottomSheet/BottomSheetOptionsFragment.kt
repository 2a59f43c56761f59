/*
 * Shows an edit, delete and cancel menu in a bottom sheet. onActivityCreated makes the sheet's
 * container transparent and, in portrait only, insets it with margins. onViewCreated builds a
 * delete confirmation dialog and wires the rows. Each row dismisses the sheet before calling the
 * action listener, and any dismissal also notifies the dismiss listener.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetOptionItemBinding
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class BottomSheetOptionsFragment : BottomSheetDialogFragment() {

    lateinit var binding: BottomSheetOptionItemBinding
    private var deleteAlertDialog: ActionAlertDialog? = null
    /**
     * Both listeners stay null until their setters run. Every call on them is null-safe, so
     * without a listener a tap only closes the sheet.
     */
    private var onFragmentDismissListener: OnFragmentDismissListener? = null
    private var bottomSheetActionListener: BottomSheetActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetOptionItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This runs after the view exists, so view.parent is the sheet's container, whose background
     * and margins are changed here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (view?.parent as? View?)?.setBackgroundColor(Color.TRANSPARENT)

        val resources = resources

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The parent's params are cast to CoordinatorLayout.LayoutParams, so the sheet must be
            // hosted in a CoordinatorLayout. The margins are 8dp left and right, 0 top and 10dp
            // bottom, and assigning the params back makes the view pick up the change.
            val marginParams = (view?.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            marginParams.setMargins(resources.getDimensionPixelSize(R.dimen.dimen_8dp), 0, resources.getDimensionPixelSize(R.dimen.dimen_8dp), resources.getDimensionPixelSize(R.dimen.dimen_10dp))
            (view?.parent as View).layoutParams = marginParams

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        context?.let {
            // The dialog is built only when a context is attached; otherwise the field stays null.
            deleteAlertDialog = ActionAlertDialog.Builder(it)
                    .setTitle(R.string.event_delete)
                    .setMessage(R.string.event_delete_confirmation)
                    .setCancelBtnLabel(R.string.common_cancel)
                    .setActionBtnLabel(R.string.common_confirm)
                    .build()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvDelete.setOnClickListener {
            dismiss()
            bottomSheetActionListener?.onDeleteAction()
        }

        binding.tvEdit.setOnClickListener {
            dismiss()
            bottomSheetActionListener?.onEditAction()
        }

    }

    /**
     * The listener runs before the framework's own dismiss handling, for every way the sheet
     * closes, including row taps, which call dismiss().
     */
    override fun onDismiss(dialog: DialogInterface) {
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    fun setActionListener(listener: BottomSheetActionListener) {
        this.bottomSheetActionListener = listener
    }

    fun setFragmentDismissListener(fragmentDismissListener: OnFragmentDismissListener) {
        this.onFragmentDismissListener = fragmentDismissListener
    }

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }
}
