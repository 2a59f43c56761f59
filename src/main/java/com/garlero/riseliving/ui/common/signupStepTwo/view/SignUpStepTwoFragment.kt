/*
 * Collects the resident's details for the second sign-up step and sends them as a SignUpRequest.
 * In Auth0 mode, the first tap of the sign-up button only checks the email and starts the Auth0
 * sign-in. The observer then sets isAuth0ProfileLoaded, and only a later tap builds and validates
 * the request. Both sign-up outcomes come back through signUpStepTwoViewModel's LiveData, which
 * this fragment observes for the life of its view.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepTwoBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.SignUpRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragmentObserver
import com.garlero.riseliving.ui.common.signupStepTwo.viewmodel.SignUpStepTwoViewModel
import com.garlero.riseliving.utils.Utils

/**
 * Sign-up step two: the new resident's name, email, phone and password for the property and unit
 * chosen in step one ("property_id", "UNIT_NUMBER"). When the property signs up through Auth0
 * ("is_sign_up_via_auth0") the identity comes from Auth0 and no password is asked.
 */
class SignUpStepTwoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Nullable so that clicks arriving without a view are ignored: onClick returns early when it
     * is null.
     */
    var binding: FragmentSignUpStepTwoBinding? = null
    val signUpStepTwoViewModel: SignUpStepTwoViewModel by viewModels()

    /**
     * A missing arguments bundle or a missing key both count as false, so password sign-up is the
     * default.
     */
    val isSignUpViaAuth0: Boolean
        get() = arguments?.getBoolean("is_sign_up_via_auth0", false) == true
    /**
     * Read only when the sign-up succeeds, to choose between the approval dialog and going on to
     * login.
     */
    val isApprovalRequired: Boolean
        get() = arguments?.getBoolean("signup_approval_required", false) == true

    /** Set once Auth0 has confirmed the email, so the next tap creates the account. */
    var isAuth0ProfileLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSignUpStepTwoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            binding.ivBack.setOnClickListener(this)
            binding.btnSignUp.setOnClickListener(this)
            // In Auth0 mode both password fields are hidden. Validation below also skips the
            // password checks in that mode, so empty hidden fields do not block sign-up.
            if (isSignUpViaAuth0) {
                binding.etPassword.gone()
                binding.etConfirmPassword.gone()
            }
        }
        // The Auth0 sign-in outcome and the account creation are observed separately, each with
        // its own observer.
        signUpStepTwoViewModel.auth0LoginEvent.observe(viewLifecycleOwner, DoorAccessFragmentObserver(1, this))
        signUpStepTwoViewModel.signUpEvent.observe(viewLifecycleOwner, SignUpStepTwoFragmentObserver(1, this))
    }

    override fun onClick(view: View?) {
        val binding = binding ?: return
        when (view?.id) {
            binding.ivBack.id -> activity?.onBackPressed()
            binding.btnSignUp.id -> {
                hideKeyboard(view)
                val email = binding.etEmail.text.toString().trim()
                // When this branch runs, the request is not built. The method returns after either
                // showing the email error or starting Auth0.
                if (isSignUpViaAuth0 && !isAuth0ProfileLoaded) {
                    if (!Utils.isEmailAddressValid(email)) {
                        displayError(getString(R.string.common_invalid_email))
                    } else if (checkConnection(context)) {
                        // The form is hidden while Auth0 runs, and the observer makes it visible
                        // again on success or failure.
                        binding.clContent.gone()
                        signUpStepTwoViewModel.startAuth0SignUp(activity, email)
                    }
                    return
                }
                val request = SignUpRequest().apply {
                    propertyId = arguments?.getString("property_id")
                    unitsId = arguments?.getString("UNIT_NUMBER")
                    firstname = binding.etFirstName.text.toString().trim()
                    lastname = binding.etLastName.text.toString().trim()
                    this.email = email
                    phoneNo = binding.etPhoneNumber.text.toString().trim()
                    // The password is not trimmed, so leading or trailing spaces are kept. The
                    // confirmation check below compares against the raw text as well.
                    password = binding.etPassword.text.toString()
                    isSignUpViaAuth0 = this@SignUpStepTwoFragment.isSignUpViaAuth0
                }
                when {
                    // Checks run in order and only the first failing one is shown. Example: an
                    // empty last name and a bad email shows only the empty-field message.
                    request.firstname.isNullOrEmpty() || request.lastname.isNullOrEmpty() || email.isEmpty() ||
                        (!isSignUpViaAuth0 && request.password.isNullOrEmpty()) ->
                        displayError(getString(R.string.common_field_validator))
                    !Utils.isEmailAddressValid(email) -> displayError(getString(R.string.common_invalid_email))
                    !isSignUpViaAuth0 && request.password != binding.etConfirmPassword.text.toString() ->
                        displayError(getString(R.string.signup_password_mismatch))
                    // When checkConnection is false, no request is sent.
                    checkConnection(context) -> signUpStepTwoViewModel.signUp(request)
                }
            }
        }
    }
}
