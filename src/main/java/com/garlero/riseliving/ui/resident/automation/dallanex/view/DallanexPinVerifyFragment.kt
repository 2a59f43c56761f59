/*
 * Shows a dialog where the user enters an emailed PIN to register with Dallanex. On opening it
 * reuses a still-valid PIN or asks for a new one. A completed code is sent for registration. Two
 * observers react to the fragment-scoped view model: a generated PIN reveals the resend link, and
 * a registration result closes the dialog. The activity-scoped model is told only when the dialog
 * closes without registration.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDallanexPinVerificationBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.otpLayout.OTPListener
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import timber.log.Timber

class DallanexPinVerifyFragment : BaseDialogFragment() {
  // binding
  private var binding: FragmentDallanexPinVerificationBinding? = null

  // view model delegate
  private val dallanexViewModel: DallanexViewModel by viewModels()
  /**
   * This is the same class scoped to the host activity, so it outlives this dialog; it is used
   * only to report that the dialog closed.
   */
  private val dallanexSharedViewModel: DallanexViewModel by activityViewModels()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // Resets the PIN state of the fragment-scoped model before the observers attach in
    // onViewCreated.
    dallanexViewModel.resetPinMutableData()
    binding = FragmentDallanexPinVerificationBinding.inflate(inflater, container, false)
    // Both branches return the same root, so a missing context changes nothing.
    if (context == null) {
      return binding?.root
    }
    return binding?.root
  }

  override fun onDestroy() {
    // This runs only while the activity stays open and registration has not succeeded, so a normal
    // activity exit sends no signal.
    if (activity != null && activity?.isFinishing == false && !dataManager.isUserRegisteredOnDallanex) {
      dallanexSharedViewModel.onPinScreenClosed()
    }

    super.onDestroy()
    hideDialog()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding?.tvEmailHeader?.text = context?.resources?.getString(R.string.dallanex_enter_otp)?.format(dataManager.userEmail)
    observeOnDallanexPinGeneration()
    observeOnDallanexRegistrationWithPin()
    Timber.d("DallanexPinVerifyFragment - onViewCreated - dataManager.dallanexOtpGeneratedTime: " + dataManager.dallanexOtpGeneratedTime)
    val time = dataManager.dallanexOtpGeneratedTime
    // a still valid pin was generated earlier, so no new one is requested
    if (!time.isNullOrEmpty() && dallanexViewModel.getOtpValidTime() > 0) {
      // No generation result will arrive on this path to reveal the resend link, so it is shown
      // here directly.
      binding?.otpView?.requestFocusOTP()
      binding?.tvResendCode?.setVisible(true)
    } else {
      // This covers an empty timestamp or a zero validity time; the result arrives through
      // dallanexPinGenerateLiveData.
      dallanexViewModel.generatePinCodeForRegistration()
    }

    binding?.ivCancel?.setOnClickListener {
      dismiss()
    }
    binding?.otpView?.setOtpListener(object : OTPListener {
      override fun onInteractionListener() {
      }

      override fun onOTPComplete(otp: String) {
        // fire a request to check the verification code
        dallanexViewModel.registerUserWithOtp(otp)
      }
    })
    binding?.tvResendCode?.setOnClickListener {
      // click the generate pin button
      dallanexViewModel.generatePinCodeForRegistration()
    }
  }

  private fun observeOnDallanexPinGeneration() {
    dallanexViewModel.dallanexPinGenerateLiveData.observe(viewLifecycleOwner) {
      displayResendCode()
    }
  }

  private fun observeOnDallanexRegistrationWithPin() {
    // Any emission dismisses the dialog, whatever its content.
    dallanexViewModel.dallanexRegisterWithPinLiveData.observe(viewLifecycleOwner) {
      dismiss()
    }
  }

  private fun displayResendCode() {
    binding?.tvResendCode?.setVisible(true)
  }
}
