/*
 * Shows a bottom sheet with two language rows and reports which one was tapped. Tapping tvEnglish
 * passes 0 and tapping tvFrench passes 1 to the Listener, then the sheet closes. The caller must
 * register the Listener through setListener or mListener before the user taps, or the choice is
 * lost. A show listener expands the sheet fully as soon as it appears.
 */
package com.garlero.riseliving.ui.common.userProfile.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ChooseLocaleBottomSheetBinding

class LanguagePickerFragment : BottomSheetDialogFragment() {

    /**
     * This is a plain field, so it is null on a freshly created instance until set again; while it
     * is null, a tap only dismisses the sheet.
     */
    var mListener: Listener? = null
    interface Listener {
        fun onSelectLanguage(position: Int)
    }

    private var binding: ChooseLocaleBottomSheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Show the bottom sheet fully expanded
        dialog?.setOnShowListener { dialog1: DialogInterface? ->
            val bottomSheetDialog = dialog1 as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            // If the dialog has no design_bottom_sheet view, behavior is null and the sheet keeps
            // its default state.
            val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding = ChooseLocaleBottomSheetBinding.inflate(inflater, container, false)
        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvEnglish?.setOnClickListener {
            // The listener runs before dismiss(), so the caller receives the index while the sheet
            // is still attached.
            mListener?.onSelectLanguage(0)
            dismiss()
        }
        binding?.tvFrench?.setOnClickListener {
            mListener?.onSelectLanguage(1)
            dismiss()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
