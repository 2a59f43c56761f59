/*
 * A full-screen dialog for editing one guest's first name, last name, email and phone number,
 * prefilled from public fields the caller sets before showing it. onCreateView inflates the
 * binding, and onStart fills the inputs, themes the window and attaches text watchers that
 * re-check whether confirm may be pressed. Back, confirm and dismissal are reported through a
 * Listener registered with setListener. Edited text is never written back into the fields; it
 * stays in the views reachable through the public binding.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.EditGuestFragmentBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class GuestEditFragment : BaseDialogFragment() {
    /**
     * Null until setListener is called; every callback is guarded with ?. so events are simply
     * dropped without a listener.
     */
    @JvmField
    var listener: Listener? = null

    var binding: EditGuestFragmentBinding? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var position = 0
    private var inputsFilled = false

    companion object {
        const val TAG = "editValidGuestFragment"
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Confirm notifies the listener before dismiss(); back leaves the report to onDismiss.
        // Dismissing then reaches onDismiss, so confirm yields onClickConfirm followed by
        // onDismissFragment.
        binding?.ivBack?.setOnClickListener {
            dismiss()
        }
        binding?.tvConfirm?.setOnClickListener {
            listener?.onClickConfirm()
            dismiss()
        }
    }

    /**
     * Reads the four inputs trimmed and delegates the validity rule to
     * BaseUtil.enableVisitorNextButton together with dbHelper. The result drives the confirm
     * button's clickable and enabled state. Opacity 1 versus 0.5 shows that state visually.
     */
    fun nextButtonEnable() {
        val isEnable = BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding?.etFirstName?.text?.trim().toString(),
            binding?.etLastName?.text?.trim().toString(),
            binding?.etEmail?.text?.trim().toString(),
            binding?.etPhoneNumber?.text?.trim().toString(),
        )
        binding?.tvConfirm?.isClickable = isEnable
        binding?.tvConfirm?.isEnabled = isEnable
        if (isEnable) {
            binding?.tvConfirm?.alpha = 1.toFloat()
        } else {
            binding?.tvConfirm?.alpha = 0.5f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding stays null before this point, so every view access elsewhere goes through ?.
        // calls.
        binding = EditGuestFragmentBinding.inflate(inflater, container, false)
        inputsFilled = false
        context?.let {
        }
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        this.dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
        )
        context?.let {
            dialog?.window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        it,
                        R.color.themeBackgroundColor,
                    ),
                ),
            )
        }

        // Names are always set, so a null value clears the input. Email and phone are only set
        // when present.
        if (!inputsFilled) {
            binding?.etFirstName?.setText(firstName)
            binding?.etLastName?.setText(lastName)
            email?.let { binding?.etEmail?.setText(it) }
            phoneNumber?.let { phoneNumber -> binding?.etPhoneNumber?.setPhoneNumberText(phoneNumber) }
            inputsFilled = true
        }
        context?.let {
            binding?.etPhoneNumber?.hint = String.format(
                it.getString(R.string.common_resident_phone_number),
                it.resources.getString(R.string.visitor),
            )
        }
        // Run once before the watchers are attached so the button already matches the prefilled
        // values.
        nextButtonEnable()
        binding?.etFirstName?.afterTextChanged {
            nextButtonEnable()
        }
        binding?.etLastName?.afterTextChanged {
            nextButtonEnable()
        }
        binding?.etEmail?.afterTextChanged {
            nextButtonEnable()
        }
        binding?.etPhoneNumber?.afterTextChanged {
            nextButtonEnable()
        }

        // Required markers are only ever made visible here and never hidden again.
        if (dbHelper.getValidateSettingPropertyData()?.isVisitorEmailRequired == true) {
            binding?.ivEmailRequired?.visible()
        }

        if (dbHelper.getValidateSettingPropertyData()?.isVisitorPhoneNoRequired == true) {
            binding?.ivPhoneNoRequired?.visible()
        }
    }

    fun showDialogAlert(alertText: String, title: String) {
        // Skips the alert when the fragment is detached, because there is no context to build the
        // dialog from.
        if (isAdded) {
            context?.let {
                Utils.showAlertDialog(
                    it,
                    title,
                    alertText,
                    it.resources.getString(R.string.common_ok),
                    null,
                    {},
                )
            }
        }
    }

    interface Listener {
        fun onClickConfirm()
        fun onDismissFragment()
    }
}
