/*
 * A bottom sheet offering four actions for a guest: edit info, edit schedule, delete and cancel.
 * Each action row reports its choice through the Listener and then dismisses the sheet, so the
 * caller reacts after the sheet has closed itself. The listener can be given through the secondary
 * constructor or setListener. While mListener is null, the action rows only dismiss. When
 * isEditedOnce is true, the edit-info row is hidden, leaving schedule, delete and cancel.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.FragmentEditGuestBinding
import com.garlero.riseliving.gone

class EditGuestFragment(private val isEditedOnce: Boolean = false) :
    BottomSheetDialogFragment() {
    private var binding: FragmentEditGuestBinding? = null
    var mListener: Listener? = null

    /**
     * This constructor always passes false for isEditedOnce, so a sheet built this way shows all
     * four rows.
     */
    constructor(listener: Listener) : this(false) {
        mListener = listener
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onEditInfo()
        fun onEditSchedule()
        fun onDelete()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.setOnShowListener {
        }
        binding = FragmentEditGuestBinding.inflate(inflater, container, false)
        if (context == null) return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs in onViewCreated, after the binding exists, so gone() reaches the inflated
        // row.
        if (isEditedOnce)
            binding?.llEditInfo?.gone()

        binding?.llCancel?.setOnClickListener {
            dismiss()
        }
        binding?.llEditInfo?.setOnClickListener {
            // The callback runs before dismiss(), so the listener is notified while the sheet is
            // still attached.
            mListener?.onEditInfo()
            dismiss()
        }
        binding?.llEditShedule?.setOnClickListener {
            mListener?.onEditSchedule()
            dismiss()
        }
        binding?.llDelete?.setOnClickListener {
            mListener?.onDelete()
            dismiss()
        }
    }

    companion object {
        const val TAG = "edit_guest"
    }
}
