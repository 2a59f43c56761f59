/*
 * Signs a resident in to Salto through the activity-scoped SaltoViewModel, shared with other
 * screens of the same activity. If dataManager already holds a Salto email, the login button sends
 * the login request directly; otherwise the typed email is checked and sent as an email request.
 * The resend link raises isResendPending, and the user-state observer then shows one toast for the
 * next result. onDestroy calls hideDialog and cancels any request in progress.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.SaltoLoginLayoutBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

class SaltoLoginDialogFragment : BaseDialogFragment() {

    private var binding: SaltoLoginLayoutBinding? = null
    /**
     * Set only by a resend tap and cleared by the observer, so user-state emissions that arrive
     * while it is false show nothing.
     */
    private var isResendPending = false
    private val saltoViewModel: SaltoViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SaltoLoginLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        saltoViewModel.cancelRequest()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue delivers the value asynchronously on the main thread to observers of this
        // activity-wide flag.
        saltoViewModel.observeOnLoginDialog().postValue(true)

        dataManager.saltoUserEmailId?.let {
            binding?.etEmail?.hint = resources.getString(R.string.common_email) + " : " + it
        }

        binding?.btnLogin?.setOnClickListener {
            // With a stored email the field's text is ignored; validation runs only on the path
            // that sends the typed address.
            if (dataManager.isSaltoEmailExist()) {
                saltoViewModel.sendSaltoLoginRequest()
            } else if (!isEmailValid(binding?.etEmail?.text.toString())) {
                binding?.etEmail?.error =
                    getString(R.string.err_email_validation)
            } else {
                saltoViewModel.sendSaltoEmailRequest(binding?.etEmail?.text.toString())
            }
        }

        // The result handler is registered once; only a response to a resend tap is shown as a toast.
        setLiveData(saltoViewModel.observeOnSaltoUserState()) { response: SaltoCreateUserResponse? ->
            if (!isResendPending) return@setLiveData
            // Cleared before anything is shown, so one resend tap yields at most one toast.
            isResendPending = false
            context?.let {
                    hideDialog()
                    // Prefer the server message, then its error message, then a generic error
                    val errorMessage =
                        if (response?.msg.isNullOrEmpty()) response?.errorMessage else response?.msg
                    val message = errorMessage ?: it.getString(R.string.common_unexpected_error)
                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
            }
        }

        binding?.tvResend?.setOnClickListener {
            context?.let {
                isResendPending = true
                saltoViewModel.sendSaltoEmailRequest(dataManager.saltoUserEmailId.toString())
            }
        }

        binding?.ivCancel?.setOnClickListener {
            hideDialog()
        }

        if (dataManager.isSaltoEmailExist()) {
            // The resend section is hidden when a stored email exists.
            binding?.llResendVerification?.gone()
        }
    }
}
