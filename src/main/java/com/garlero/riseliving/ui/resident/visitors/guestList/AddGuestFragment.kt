/*
 * Bottom sheet with three ways to add guests: enter one manually, pick from contacts, or add
 * several. Each option calls the matching AddGuestFragmentListener method and then closes the
 * sheet; Cancel only closes it. The listener is a plain field set through newInstance rather than
 * saved in arguments. A sheet recreated by the system therefore has no listener, and its options
 * only dismiss. The listener is dropped in both dismiss and onDismiss, so a closed sheet stops
 * referencing its caller.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentAddGuestBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@SuppressLint("ValidFragment")
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class AddGuestFragment : Hilt_AddGuestFragment() {

    companion object {
        const val TAG = "add_guest_picker"

        /** A sheet that reports the chosen option to [listener]. */
        fun newInstance(listener: AddGuestFragmentListener): AddGuestFragment =
            AddGuestFragment().apply { setListener(listener) }
    }

    interface AddGuestFragmentListener {
        fun onEnterManually()
        fun onSelectContacts()
        fun onAddMulti()
    }

    private var binding: FragmentAddGuestBinding? = null

    @Inject
    lateinit var dataManager: DataManager
    private var addGuestFragmentListener: AddGuestFragmentListener? = null

    fun setListener(addGuestFragmentListener: AddGuestFragmentListener) {
        this.addGuestFragmentListener = addGuestFragmentListener
    }

    /**
     * The show listener is registered before the dialog appears, and it moves the sheet from its
     * peek height to fully expanded once shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Show the sheet fully expanded
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as? BottomSheetDialog)
                ?.findViewById<FrameLayout>(com.garlero.riseliving.R.id.design_bottom_sheet)
            // If the dialog is not a BottomSheetDialog or the container view is missing, the sheet
            // keeps its default state.
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // The binding is kept in a field so that onViewCreated can wire click handlers onto the
        // inflated rows.
        binding = FragmentAddGuestBinding.inflate(inflater, container, false)
        val context: Context? = context
        if (context != null) {
            return binding?.root
        }
        return binding?.root
    }

    override fun dismiss() {
        Timber.d("override dismiss")
        this.addGuestFragmentListener = null
        super.dismiss()
    }

    /**
     * onDismiss also runs when the sheet closes by back press or an outside tap, paths that bypass
     * dismiss(), so the listener is released here too.
     */
    override fun onDismiss(dialog: DialogInterface) {
        this.addGuestFragmentListener = null
        super.onDismiss(dialog)
        Timber.d("onDismiss")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hilt injects dataManager before the view is created; users who are not residents do not
        // see the contacts option.
        if (!dataManager.isResident()) {
            this.binding?.let { it.llSelect?.gone() }
        }
        this.binding?.let { it.btnCancel?.setOnClickListener { dismiss() } }
        this.binding?.let {
            it.llSelect?.setOnClickListener {
                // The listener is called before dismiss() because dismiss() sets it to null.
                this@AddGuestFragment.addGuestFragmentListener?.onSelectContacts()
                dismiss()
            }
        }

        this.binding?.let {
            it.llAdd?.setOnClickListener {
                this@AddGuestFragment.addGuestFragmentListener?.onEnterManually()
                dismiss()
            }
        }

        this.binding?.let {
            it.llAddMultiply?.setOnClickListener {
                this@AddGuestFragment.addGuestFragmentListener?.onAddMulti()
                dismiss()
            }
        }
    }

}
