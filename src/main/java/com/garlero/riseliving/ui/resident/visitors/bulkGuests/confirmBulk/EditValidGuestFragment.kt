/*
 * A dialog for editing one guest in a bulk-guest list: callers set the public name, phone and
 * email fields and then show it, and onStart copies them into the inputs. Each edit re-runs
 * nextButtonEnable, which asks BaseUtil whether the current values are acceptable and turns the
 * confirm button on or off. Back and confirm both just close the dialog. The Listener held in
 * mListener is called from UpdateGuestInfoCallback, which also reads binding and calls
 * hideProgress and dismiss on this fragment.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.EditValidGuestFragmentBinding
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class EditValidGuestFragment : BaseDialogFragment() {

    internal var binding: EditValidGuestFragmentBinding? = null
    internal var mListener: Listener? = null
    var firstName: String? = null
    private var residentId: String? = null
    var guestId: String? = null
    var lastName: String? = null
    var phone: String? = null
    var email: String? = null
    var isValidGuestEdit: Boolean = true
    var position: Int = 0
    var existingGuestIdsList: ArrayList<String> = arrayListOf()

    /**
     * Passes the trimmed text of all four inputs, along with dbHelper, to BaseUtil, and sets the
     * button's clickable state, enabled state and opacity from the one result. A false result
     * leaves the button inactive and dimmed to half opacity.
     */
    fun nextButtonEnable() {
        val fillData = BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding?.etFirstName?.text?.trim().toString(),
            binding?.etLastName?.text?.trim().toString(),
            binding?.etEmailName?.text?.trim().toString(),
            binding?.etPhoneNumber?.text?.trim().toString()
        )
        binding?.tvConfirm?.isClickable = fillData
        binding?.tvConfirm?.isEnabled = fillData
        binding?.tvConfirm?.alpha = if (fillData) 1f else 0.5f
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = EditValidGuestFragmentBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // A null email becomes an empty string, so the field shows blank and later reads of email
        // never see null.
        if (email.isNullOrEmpty()) {
            email = ""
        }
        binding?.etFirstName?.setText(firstName)
        binding?.etLastName?.setText(lastName)
        // The phone input takes its value through setPhoneNumberText rather than setText.
        binding?.etPhoneNumber?.setPhoneNumberText(phone)
        binding?.etEmailName?.setText(email)
        context?.let {
            // Fills the placeholder in the phone hint string with the localized word for visitor.
            binding?.etLayoutPhoneNumber?.hint = String.format(it.getString(R.string.common_resident_phone_number), it.resources.getString(R.string.visitor))
        }
        // Runs once before the watchers are attached, so prefilled values set the button's
        // starting state.
        nextButtonEnable()
        binding?.etFirstName?.afterTextChanged { nextButtonEnable() }
        binding?.etLastName?.afterTextChanged { nextButtonEnable() }
        binding?.etEmailName?.afterTextChanged { nextButtonEnable() }
        binding?.etPhoneNumber?.afterTextChanged { nextButtonEnable() }

        // The email and phone required markers are only made visible here, when the property
        // settings ask for them; nothing here hides them again.
        if (dbHelper.getValidateSettingPropertyData()?.isVisitorEmailRequired() == true) {
            binding?.ivEmailRequired?.visible()
        }
        if (dbHelper.getValidateSettingPropertyData()?.isVisitorPhoneNoRequired() == true) {
            binding?.ivPhoneNoRequired?.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener { dismiss() }
        // Confirm closes the dialog without calling mListener itself.
        binding?.tvConfirm?.setOnClickListener { dismiss() }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onClickConfirm(isEdited: Boolean, scheduleId: String?, guestData: AddSingleGuestResponse.GuestData?)
        fun onGuestUpdateError(errorMessage: String?)
        fun onVisitorWatchListError(errorMessage: String?)
    }

    fun setGuestsResidentId(residentId: String?) {
        this.residentId = residentId
    }


    /**
     * The isAdded check keeps the alert from being built for a fragment that is not attached to an
     * activity.
     */
    fun showDialogAlert(alertText: String, title: String) {
        if (isAdded) {
            context?.let {
                Utils.showAlertDialog(it, title, alertText,
                    it.resources.getString(R.string.common_ok), null, {}, null, false, false)
            }
        }
    }

    companion object {
        const val TAG = "editValidGuestFragment"
    }
}
