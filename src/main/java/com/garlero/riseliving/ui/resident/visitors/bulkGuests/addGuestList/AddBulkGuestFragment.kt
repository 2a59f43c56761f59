/*
 * Shows a bottom sheet with two ways to add bulk guests: picking from contacts or entering them
 * manually. Each choice is passed to a Listener that the host supplies. The host must call
 * setListener before the user taps, and the injected DataManager decides whether the contacts
 * option appears.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.FragmentAddBulkGuestBinding
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(AppBaseBottomSheet::class)
class AddBulkGuestFragment : Hilt_AddBulkGuestFragment() {

    /**
     * Stays null until setListener is called; while it is null, taps on either option do nothing.
     */
    var mListener: AddBulkGuestFragment.Listener? = null
    @Inject
    lateinit var dataManager: DataManager

    private var binding: FragmentAddBulkGuestBinding? = null

    interface Listener {
        fun onSelectContacts()
        fun onEnterManually()
    }

    companion object {
        const val TAG = "add_bulk_guest_picker"
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddBulkGuestBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnCancel?.setOnClickListener { dismiss() }
        // For a user who is not a resident, gone() is called on the select-contacts row, leaving
        // only the manual option and cancel.
        if (!dataManager.isResident()){
            binding?.llSelect?.gone()
        }
        binding?.llSelect?.setOnClickListener { mListener?.onSelectContacts() }
        binding?.llAdd?.setOnClickListener { mListener?.onEnterManually() }
    }
}
