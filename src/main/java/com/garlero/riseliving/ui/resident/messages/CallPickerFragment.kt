/*
 * Presents a fully expanded bottom sheet with three contact choices and a cancel button. Each
 * choice calls the matching method on the Listener set through setListener and then dismisses the
 * sheet, while cancel only dismisses. With no listener set, mListener stays null and every choice
 * only closes the sheet.
 */
package com.garlero.riseliving.ui.resident.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentCallPickerBinding

class CallPickerFragment : BottomSheetDialogFragment() {

    private var binding: FragmentCallPickerBinding? = null
    /**
     * Set through setListener before the sheet is tapped, and read only by the click handlers in
     * onViewCreated.
     */
    var mListener: Listener? = null

    companion object {
        const val TAG = "call_picker"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Show the bottom sheet fully expanded
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(com.garlero.riseliving.R.id.design_bottom_sheet)
            // The lookup by the design_bottom_sheet id may find nothing, in which case the sheet
            // keeps its default state.
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        binding = FragmentCallPickerBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }
        // Each option forwards first and dismisses after, so the listener is called before the
        // dismiss request is made.
        binding?.tvEmail?.setOnClickListener {
            mListener?.onClickEmail()
            dismiss()
        }

        binding?.tvCallDorrman?.setOnClickListener {
            mListener?.onCallDoorman()
            dismiss()
        }

        binding?.tvCallMenagementOffice?.setOnClickListener {
            mListener?.onCallManagement()
            dismiss()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Callbacks for the three options: an implementer learns which one was tapped, and the sheet
     * closes itself afterwards.
     */
    interface Listener {
        fun onCallDoorman()
        fun onCallManagement()
        fun onClickEmail()
    }
}
