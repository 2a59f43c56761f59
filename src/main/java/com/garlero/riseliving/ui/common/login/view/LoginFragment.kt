/*
 * Checks the typed email and password, then passes them to LoginUserViewModel, whose login result
 * and saved user data are watched by two observers tied to the view. The auto-login path fills the
 * fields from the arguments and runs the same login. A progress dialog is built when the view is
 * created and dismissed when it is destroyed.
 */
package com.garlero.riseliving.ui.common.login.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import app.callbacks.ResponseObserver
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLoginBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.login.viewModel.LoginUserViewModel
import com.garlero.riseliving.utils.Utils

/**
 * The login screen over the welcome screen: email and password, or the Auth0 sign-in of the
 * user's property. Opened with "is_autologin" it logs in at once with the "email" and "password"
 * arguments.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null outside the view's lifetime.
     */
    var binding: FragmentLoginBinding? = null
    val viewModel: LoginUserViewModel by viewModels()
    var loginProgressDialog: AlertDialog? = null

    /** Read by the login-complete observer to remember how the user signed in. */
    val loggedInViaAuth0: Boolean
        get() = viewModel.loggedInViaAuth0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener(this)
        binding?.btnLogin?.setOnClickListener(this)
        createProgressDialog()

        // The numbers passed to these observers are given as they stand.
        viewModel.loginEvent.observe(viewLifecycleOwner, LoginFragmentObserver(this, 0))
        viewModel.userDataSavedEvent.observe(viewLifecycleOwner, ResponseObserver(this, 3))

        if (arguments?.getBoolean("is_autologin", false) == true) {
            // Cleared in the arguments so a recreated view does not log in a second time.
            arguments?.putBoolean("is_autologin", false)
            val email = arguments?.getString("email")
            val password = arguments?.getString("password")
            // Auto-login runs only if both values are present; otherwise the form just stays
            // empty.
            if (!email.isNullOrEmpty() && !password.isNullOrEmpty()) {
                binding?.etEmail?.setText(email)
                binding?.etPassword?.setText(password)
                login()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding?.ivBack?.id -> activity?.onBackPressed()
            binding?.btnLogin?.id -> login()
        }
    }

    private fun login() {
        // The email is trimmed and the password is not, so spaces in a password are kept.
        val email = binding?.etEmail?.text?.toString()?.trim().orEmpty()
        val password = binding?.etPassword?.text?.toString().orEmpty()
        hideKeyboard(view)
        when {
            // Checks run in order: empty fields first, then the email format, then the connection;
            // the first that fails stops the login.
            email.isEmpty() || password.isEmpty() -> displayError(getString(R.string.common_field_validator))
            !Utils.isEmailAddressValid(email) -> displayError(getString(R.string.common_invalid_email))
            // The request is sent only when checkConnection returns true.
            checkConnection(context) -> viewModel.login(activity, email, password)
        }
    }

    private fun createProgressDialog() {
        val context = context ?: return
        val progressView = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null)
        progressView.findViewById<TextView>(R.id.tvMessage)?.text = getString(R.string.login_signing_in)
        // Not cancellable, so a tap outside cannot hide it.
        loginProgressDialog = AlertDialog.Builder(context).setView(progressView).setCancelable(false).create().apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroyView() {
        // Dismissed here so the dialog does not outlive the view that made it.
        loginProgressDialog?.dismiss()
        super.onDestroyView()
    }
}
