/*
 * Turns each sign-up step-two Result into screen changes on SignUpStepTwoFragment. Loading shows
 * progress, and every Success or Failure hides it again. classId is fixed when the observer is
 * built and chooses which payload the Success is read as: a name and email Pair, or a
 * SignUpResponse. The fragment's binding, flags and dialogs are reached through apply on the
 * fragment.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.SignUpResponse
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * Observes sign-up step two; classId picks the branch.
 * 0: the Auth0 profile of the signed-in email (Pair of name and email), which fills the form.
 * 1: the account creation: a user who needs the property's approval is told so and sent back to
 * the welcome screen, any other is logged in with the details just entered.
 */
class SignUpStepTwoFragmentObserver(
    private val classId: Int,
    private val fragment: SignUpStepTwoFragment
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        // The observer takes Any? but only handles Result values. Any other value fails this cast
        // with a ClassCastException.
        event as Result<*>
        fragment.apply {
            when (classId) {
                0 -> when (event) {
                    is Result.Loading -> showProgress()
                    is Result.Success<*> -> {
                        hideProgress()
                        val profile = event.data as Pair<*, *>
                        binding?.let { binding ->
                            (profile.first as String?)?.let { name ->
                                binding.etFirstName.setText(name.substringBefore(" "))
                                binding.etLastName.setText(name.substringAfter(" ", ""))
                            }
                            binding.etEmail.setText(profile.second as String?)
                            // The email field is locked so that the request carries the email
                            // Auth0 returned.
                            binding.etEmail.isEnabled = false
                            binding.clContent.visible()
                        }
                        // With this flag set, the next tap on sign-up skips the Auth0 step and
                        // submits the form.
                        isAuth0ProfileLoaded = true
                    }
                    is Result.Failure -> {
                        hideProgress()
                        displayError(event.exception.message)
                        // The form is shown again so the user can correct the email and retry.
                        binding?.clContent?.visible()
                    }
                }
                else -> when (event) {
                    is Result.Loading -> showProgress()
                    is Result.Success<*> -> {
                        hideProgress()
                        val response = event.data as SignUpResponse
                        // If the host is not a WelcomeActivity, nothing further happens after
                        // progress is hidden.
                        val welcome = activity as? WelcomeActivity ?: return
                        if (isApprovalRequired) {
                            // When the server sends no message, a stock awaiting-approval text is
                            // shown. Pressing OK finishes the activity and starts a fresh welcome
                            // screen.
                            Utils.showAlertDialog(
                                welcome, "", response.msg ?: getString(R.string.signup_awaiting_approval),
                                getString(R.string.common_ok), null,
                                {
                                    welcome.finish()
                                    welcome.startActivity(Intent(welcome, WelcomeActivity::class.java))
                                },
                                null, false, false
                            )
                        } else {
                            val bundle = Bundle()
                            bundle.putString("email", binding?.etEmail?.text?.toString()?.trim())
                            bundle.putString("password", binding?.etPassword?.text?.toString())
                            // Automatic login is requested only for password sign-ups. An Auth0
                            // sign-up sends an empty password field along with the flag set to
                            // false.
                            bundle.putBoolean("is_autologin", !isSignUpViaAuth0)
                            welcome.openLoginFragment(bundle)
                        }
                    }
                    is Result.Failure -> {
                        hideProgress()
                        displayError(event.exception.message)
                    }
                }
            }
        }
    }
}
