/*
 * Shows a bottom sheet with three choices: direct chat, group chat or cancel. The caller's
 * Listener receives the direct or group choice. Every choice first dismisses the sheet, and the
 * two chat choices then notify the listener.
 */
package com.garlero.riseliving.ui.resident.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garlero.riseliving.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentChatTypePickerBinding

class TypeChatPickerFragment : BottomSheetDialogFragment() {

    private var binding: FragmentChatTypePickerBinding? = null

    /**
     * When no listener is set, the chat choices only close the sheet.
     */
    var mListener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Forces the sheet fully expanded once it is shown. The !! throws if the Material
        // bottom-sheet container is not found.
        dialog?.setOnShowListener {dialogParent ->
            val bottomSheetDialog = dialogParent as BottomSheetDialog
            val frameLayout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(frameLayout!!).state = BottomSheetBehavior.STATE_EXPANDED
        }

        binding = FragmentChatTypePickerBinding.inflate(inflater, container, false)
        if (context == null)
            return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.llCancel?.setOnClickListener {
            dismiss()
        }

        binding?.llDirect?.setOnClickListener{
            // Dismissing before the callback closes this sheet before the caller opens its contact
            // picker.
            dismiss()
            mListener?.onClickDirect()
        }

        binding?.llGroup?.setOnClickListener {
            dismiss()
            mListener?.onClickGroup()
        }
    }

    fun setListener(listener: Listener){
        mListener = listener
    }

    companion object {
        /**
         * The fragment manager tag under which the caller shows this sheet.
         */
        const val TAG = "call_picker"
    }

    interface Listener{
        fun onClickDirect()
        fun onClickGroup()
    }
}
