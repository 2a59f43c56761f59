/*
 * Offers attachment choices in a bottom sheet and reports the tapped option's view id to a
 * listener. onViewCreated hides the take-photo row when showCameraOption is false and installs one
 * click listener that every option shares through the binding.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.databinding.BottomSheetAttachementOptionBinding

class BottomSheetAttachmentFragment : BottomSheetDialogFragment() {

    lateinit var binding: BottomSheetAttachementOptionBinding
    var attachmentActionListener: AttachmentActionListener? = null

    /**
     * This is read only once, in onViewCreated, so it must be set before the sheet is shown;
     * changing it later does not hide or show the row.
     */
    var showCameraOption = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomSheetAttachementOptionBinding.inflate(inflater, container, false)
        val contextThemeWrapper = context ?: return binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTakePhoto.setVisible(showCameraOption)

        // The listener receives the clicked view's id, not a per-option code; with no listener
        // set, a tap only dismisses the sheet.
        binding.clickListener = View.OnClickListener {
            dismiss()
            attachmentActionListener?.onSetValue(it.id)
        }
    }


    fun setListener(listener: AttachmentActionListener) {
        attachmentActionListener = listener
    }

    interface AttachmentActionListener {
        fun onSetValue(value: Int)
    }
}
