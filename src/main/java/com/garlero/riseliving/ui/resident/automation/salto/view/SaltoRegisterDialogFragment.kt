/*
 * Collects an email and sends a Salto registration through the activity-scoped SaltoViewModel. The
 * field is prefilled from dataManager.userEmail. The register button first requires the checkbox
 * to be ticked, then a valid email, and only then sends the request; each failed check shows a
 * toast or a field error. No result is observed here. onDestroy hides the dialog and cancels any
 * view-model request.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.SaltoRegisterLayoutBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

class SaltoRegisterDialogFragment : BaseDialogFragment() {

    private var binding: SaltoRegisterLayoutBinding? = null
    private val saltoViewModel: SaltoViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SaltoRegisterLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        saltoViewModel.cancelRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setText runs only for a non-null stored email, so otherwise the field keeps its inflated
        // content.
        dataManager.userEmail?.let {
            binding?.etEmail?.setText(it)
        }

        binding?.btnRegister?.setOnClickListener {
            // Comparing with false means a null binding or checkbox skips this toast and falls
            // through to email validation.
            if (binding?.checkBox?.isChecked == false) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.please_accept_privacy_violation),
                    Toast.LENGTH_SHORT,
                ).show()
            } else if (!isEmailValid(binding?.etEmail?.text.toString())) {
                binding?.etEmail?.error =
                    getString(R.string.err_email_validation)
            } else {
                // The text is sent as typed, once both checks have passed.
                saltoViewModel.sendRegisterRequest(binding?.etEmail?.text.toString())
            }
        }

        binding?.ivCancel?.setOnClickListener {
            hideDialog()
        }
    }
}
