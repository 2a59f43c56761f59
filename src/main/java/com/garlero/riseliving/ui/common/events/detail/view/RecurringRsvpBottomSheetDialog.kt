/*
 * Shows a bottom sheet for setting or clearing an RSVP on a recurring event. newInstance packs the
 * mode flag and an optional date into the fragment arguments, and onViewCreated reads them back to
 * choose the title and the date text. Taps on the date row or the all-events row are passed to the
 * listener with this dialog's tag and the tapped view id, and then the sheet closes.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetRecurringRsvpBinding
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener

class RecurringRsvpBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Not kept in the arguments, so a fragment rebuilt by the system starts with no listener, and
     * taps on the rows only dismiss.
     */
    var bottomSheetActionListener: BottomSheetActionListener? = null

    companion object {
        const val FRAGMENT_TAG = "RecurringRsvpBottomSheetDialog"

        /**
         * The keys written here must match the ones read in onViewCreated; a null date is stored
         * as null.
         */
        fun newInstance(turnOnRsvp: Boolean, date: String?): RecurringRsvpBottomSheetDialog {
            val fragment = RecurringRsvpBottomSheetDialog()

            val args = Bundle()
            args.putBoolean("TURN_ON_RSVP", turnOnRsvp)
            args.putString("RSVP_DATE", date)

            fragment.arguments = args

            return fragment
        }
    }

    private var binding: BottomSheetRecurringRsvpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetRecurringRsvpBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a false flag give the remove-RSVP title.
        binding?.tvTitle?.text = if (arguments != null && requireArguments().getBoolean("TURN_ON_RSVP")) {
            context?.resources?.getString(R.string.event_mark_rsvp)
        } else {
            context?.resources?.getString(R.string.event_remove_rsvp)
        }

        // With no date stored, the row asks the user to choose one.
        binding?.tvDate?.text = if (arguments != null && requireArguments().getString("RSVP_DATE") != null) {
            requireArguments().getString("RSVP_DATE")
        } else {
            context?.resources?.getString(R.string.common_choose_date)
        }

        // Cancel closes the sheet without telling the listener.
        binding?.tvCancel?.setOnClickListener { dismiss() }

        binding?.tvDate?.setOnClickListener {
            bottomSheetActionListener?.bottomSheetActionItemClick(FRAGMENT_TAG, R.id.tvDate)
            dismiss()
        }

        binding?.tvAllEvent?.setOnClickListener {
            bottomSheetActionListener?.bottomSheetActionItemClick(FRAGMENT_TAG, R.id.tvAllEvent)
            dismiss()
        }
    }

    fun setActionListener(listener: BottomSheetActionListener) {
        this.bottomSheetActionListener = listener
    }
}
