/*
 * Lets a user set a new password, either changing it with the current one or, when opened with a
 * "HASH_CODE" argument, resetting it without the current one. Typing in the new and confirm fields
 * calls the view model's validators. Their LiveData events recolor each policy label and show or
 * hide the mismatch error. Save builds a ChangePasswordRequest from the fields and the mode flag.
 * savePasswordEvent then drives the progress dialog, an error alert, or a snackbar that closes the
 * screen.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentChangePasswordBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.setColorFilter
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

class ChangePasswordFragment : BaseFragment(), View.OnClickListener {

    lateinit var binding: FragmentChangePasswordBinding
    val viewModel: ChangePasswordViewModel by viewModels()

    /**
     * Starts in change mode. onViewCreated switches it to reset, and onClick reads it when
     * building the request.
     */
    private var isChangePassword: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // A hash code argument turns this screen into a password reset
            if (arguments!!.containsKey("HASH_CODE")) {
                isChangePassword = false
                binding.tvUserProfileLabel.text = context?.resources?.getString(R.string.common_reset_password)
                binding.tvCurrentPasswordLabel.gone()
                binding.tilCurrentPasswordWrapper.gone()
            }
        }
        // Editing the new password reruns the policy checks, also passing the confirm text.
        // Editing the confirm field reruns only the match check.
        binding.etNewPassword.doOnTextChanged { text, _, _, _ ->
            viewModel.validatePassword(text.toString(), binding.etConfirmNewPassword.text.toString())
        }
        binding.etConfirmNewPassword.doOnTextChanged { text, _, _, _ ->
            viewModel.validateConfirmPassword(binding.etNewPassword.text.toString(), text.toString())
        }
        binding.ivBack.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        // Each policy event drives exactly one label, so adding a rule means pairing a new event
        // with a new label here.
        viewModel.twelveCharactersEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvLengthRestriction, it)
        }

        viewModel.specialCharEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvOneSpecialCharRestriction, it)
        }

        viewModel.numericEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvOneDigitCaseRestriction, it)
        }

        viewModel.upperCaseEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvOneUpperCaseRestriction, it)
        }

        viewModel.lowerCaseEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvOneLowerCaseRestriction, it)
        }

        viewModel.atLeastThreeMatchEvent.observe(viewLifecycleOwner) {
            setPasswordPolicyMatchData(binding.tvAtLeastThreePolicyRestriction, it)
        }

        // Loading opens the progress dialog, and both Failure and Success close it first. Failure
        // falls back to a generic string when the exception carries no message.
        viewModel.savePasswordEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    showDialogAlert(
                        result.exception.message
                            ?: context?.resources?.getString(R.string.common_something_went_wrong),
                        ""
                    )
                }
                Result.Loading -> {
                    showProgress(getString(R.string.user_updating_password_wait))
                }
                is Result.Success -> {
                    hideProgress()
                    // If the view or context is gone when the result arrives, no snackbar appears
                    // and the screen does not close.
                    this@ChangePasswordFragment.view?.let {
                        context?.let { context ->
                            SnackbarUtil.displaySnackbarShortWithListener(
                                context, it, result.data.message.toString()
                            ) {
                                // The screen is left only from the snackbar's listener, so the
                                // success message is shown before navigating back.
                                activity?.onBackPressed()
                            }
                        }
                    }
                }
            }
        }

        // Shows whatever message the view model emits as a short snackbar, and skips it when the
        // view or context is unavailable.
        viewModel.snackBarEvent.observe(viewLifecycleOwner) {
            this@ChangePasswordFragment.view?.let { view ->
                context?.let { context ->
                    SnackbarUtil.displaySnackbarShort(context, view, it)
                }
            }
        }

        viewModel.confirmPasswordEvent.observe(viewLifecycleOwner) {
            binding.tvConfirmNewPasswordError.setVisible(it)
        }
    }

    /**
     * Uses one color resource for both the setColorFilter call and the text color, so a matched
     * rule shows pwd_match and an unmet one pwd_not_match. The text color is skipped when context
     * is null.
     */
    private fun setPasswordPolicyMatchData(view: TextView, isMatched: Boolean) {
        val matchColor = if (isMatched) R.color.pwd_match else R.color.pwd_not_match
        view.setColorFilter(context, matchColor)
        context?.let {
            view.setTextColor(ContextCompat.getColor(it, matchColor))
        }
    }

    companion object {
        /**
         * The bundle alone decides the mode: include "HASH_CODE" for a reset, omit it for a
         * change.
         */
        fun newInstance(args: Bundle): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }

            binding.btnSave.id -> {
                hideKeyboard(this.view)
                // The current password is read even in reset mode, where its field was hidden. The
                // hash code and bundle identifier are added only in reset mode.
                val changePasswordRequest = ChangePasswordRequest()
                changePasswordRequest.apply {
                    currentPassword = binding.etCurrentPassword.text.toString()
                    password = binding.etNewPassword.text.toString()
                    confirmPassword = binding.etConfirmNewPassword.text.toString()
                    changePassword = isChangePassword
                    if (!isChangePassword) {
                        hashCode = arguments?.getString("HASH_CODE")
                        bundleIdentifier = BaseUtil.getBundleIdentifier()
                    }
                }
                // The request is sent only when checkConnection returns true; otherwise nothing is
                // submitted.
                if (checkConnection(context)) {
                    viewModel.savePassword(changePasswordRequest)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen-view name depends on whether the data manager reports a resident; any other
        // user is logged under the staff name.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileChangePassword)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileChangePassword)
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the keyboard whenever the screen stops, including after leaving it.
        hideKeyboard(view)
    }
}
