/*
 * Shows a bottom sheet whose message is a string resource id, stored by newInstance in the
 * arguments bundle and read back in onCreateView with requireArguments. The sheet must therefore
 * be created through newInstance. The OK button only dismisses it.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.BottomSheetElevatorAlertBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A short elevator notice (no floor, call failed, time out) with an OK button. */
class ElevatorAlertBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetElevatorAlertBinding.inflate(inflater, container, false)
        binding.tvMessage.setText(requireArguments().getInt(MESSAGE))
        binding.tvOk.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val MESSAGE = "message"

        /**
         * The id is kept in the arguments, so a recreated fragment still has its message.
         */
        fun newInstance(messageRes: Int) = ElevatorAlertBottomSheet().apply {
            arguments = Bundle().apply { putInt(MESSAGE, messageRes) }
        }
    }
}
