/*
 * Shows a full-screen dialog that collects a guest's first name, last name, email and phone number
 * for a bulk guest list. Each onStart clears the fields, then refills them from the public fields
 * when isVerificationNeeded is true. It also attaches text watchers so the Next button follows
 * BaseUtil.enableVisitorNextButton. Tapping Next runs validateFields against the property settings
 * from getDbHelper(), and only a pass calls listener.onClickNext. Any dismissal calls
 * listener.onDismissFragment.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.AddNewBulkGuestFragmentBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import timber.log.Timber

class NewBulkGuestFragment: BaseDialogFragment() {

    @JvmField
    var listener: Listener? = null

    /**
     * Prefill values are read only in onStart and only when isVerificationNeeded is true, so they
     * must be set before the dialog starts.
     */
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var isVerificationNeeded: Boolean = false
    /**
     * Stays null until onCreateView, and every access uses safe calls, so earlier calls quietly do
     * nothing.
     */
    var binding: AddNewBulkGuestFragmentBinding? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddNewBulkGuestFragmentBinding.inflate(inflater, container, false)
        context ?: return binding?.root
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener hears about the dismissal before the base class handles it.
        listener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            context?.let {
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.themeBackgroundColor)))
            }
        }
        // The reset runs on every start, so text typed before the dialog went to the background is
        // lost unless the prefill below puts values back.
        binding?.etFirstName?.setText("")
        binding?.etLastName?.setText("")
        binding?.etEmail?.setText("")
        binding?.etPhoneNumber?.setPhoneNumberText("")

        context?.let {
            binding?.etPhoneNumber?.let { etPhoneNumber ->
                val phoneNumberHint = String.format(it.getString(R.string.common_resident_phone_number), it.resources.getString(R.string.visitor))
                etPhoneNumber.setHint(phoneNumberHint)
            }
        }

        // Names are set even when null, while email and phone are set only when non-null, so a
        // null keeps the empty text from the reset.
        if (isVerificationNeeded) {
            binding?.etFirstName?.setText(firstName)
            binding?.etLastName?.setText(lastName)
            email?.let { binding?.etEmail?.setText(it) }
            phoneNumber?.let { binding?.etPhoneNumber?.setPhoneNumberText(it) }
        }

        // Runs once before the watchers are attached, so the initial button state matches the
        // prefilled text.
        nextButtonEnable()
        binding?.etFirstName?.afterTextChanged { nextButtonEnable() }
        binding?.etLastName?.afterTextChanged { nextButtonEnable() }
        binding?.etEmail?.afterTextChanged { nextButtonEnable() }
        binding?.etPhoneNumber?.afterTextChanged { nextButtonEnable() }

        // The required markers are only ever made visible here and are never hidden.
        if (getDbHelper().getValidateSettingPropertyData()?.isVisitorEmailRequired() == true) {
            binding?.ivEmailRequired?.visible()
        }
        if (getDbHelper().getValidateSettingPropertyData()?.isVisitorPhoneNoRequired() == true) {
            binding?.ivPhoneNoRequired?.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        binding?.tvNext?.setOnClickListener {
            if (validateFields()) {
                listener?.onClickNext()
            }
        }
    }

    private fun validateFields(): Boolean {
        // These values only mean non-empty after trimming; the email format is checked separately
        // below.
        val isEmailValid = binding?.etEmail?.text.toString().trim().isNotEmpty()
        val isPhoneNoValid = binding?.etPhoneNumber?.text.toString().trim().isNotEmpty()

        // Checks run in order: required email, required phone, then email format. The first
        // failure shows its alert and returns false. For example, if both are required and both
        // are blank, only the email alert appears.
        if (getDbHelper().getValidateSettingPropertyData()?.isVisitorEmailRequired() == true
            && !isEmailValid) {
            // If context is null, the elvis returns false without showing any alert.
            showDialogAlert(context?.getString(R.string.empty_invitee_email)
                ?: return false, context?.getString(R.string.empty_guest_email_title) ?: return false)
            return false
        }

        if (getDbHelper().getValidateSettingPropertyData()?.isVisitorPhoneNoRequired() == true
            && !isPhoneNoValid) {
            showDialogAlert(context?.getString(R.string.empty_invitee_phone_number)
                ?: return false, context?.getString(R.string.empty_guest_phone_title) ?: return false)
            return false
        }

        // The format check runs only on a non-empty email, so a blank optional email passes.
        if (isEmailValid && !Patterns.EMAIL_ADDRESS.matcher(binding?.etEmail?.text?.trim().toString()).matches()) {
            showDialogAlert(context?.getString(R.string.invalid_invitee_email)
                ?: return false, context?.getString(R.string.email_error_title) ?: return false)
            return false
        }
        return true
    }

    fun showDialogAlert(alertText: String, title: String) {
        // Requires the fragment to be attached. Both button callbacks are no-ops, so the alert
        // only informs the user.
        if (isAdded) {
            context?.let {
                Utils.showAlertDialog(it, title, alertText, it.resources.getString(R.string.common_ok), null,
                    object : Utils.DialogPositiveNegativeButtonCallback {

                        override fun onPositiveButtonClick(positiveText: String) {
                            // Do nothing
                        }

                        override fun onNegativeButtonClick(negativeText: String) {
                            // Do nothing
                        }
                    })
            }
        }
    }

    fun nextButtonEnable() {
        // The trimmed texts are passed in, and BaseUtil decides whether enough is filled in.
        val enableNextButton = BaseUtil.enableVisitorNextButton(getDbHelper(),
            binding?.etFirstName?.text?.trim().toString(), binding?.etLastName?.text?.trim().toString(),
            binding?.etEmail?.text?.trim().toString(),binding?.etPhoneNumber?.text?.trim().toString())
        // A disabled button is also dimmed to half opacity together with its icon.
        binding?.tvNext?.isClickable = enableNextButton
        binding?.tvNext?.isEnabled = enableNextButton
        if (enableNextButton) {
            binding?.tvNext?.alpha = 1F
            binding?.ivNext?.alpha = 1F
        } else {
            binding?.tvNext?.alpha = 0.5F
            binding?.ivNext?.alpha = 0.5F
        }
    }

    /**
     * Adds itself with commitAllowingStateLoss, so showing after state has been saved does not
     * throw. Any IllegalStateException is logged instead of propagated.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Timber.e("NewBulkGuestFragment - show - errMessage: ${e.message}")
        }
    }

    companion object {
        const val TAG = "newBulkGuestFragment"
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the events it needs.
     */
    interface Listener {
        fun onDismissFragment() {
            //Do nothing
        }

        fun onClickNext() {
            //Do nothing
        }
    }
}
