package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse

/**
 * After Plaid, the server's exchange gives the gateway token the account is added with (Dwolla's
 * processor token, or Stripe's bank account token); then the holder form or the add step follows.
 */
class VerifyBankAccountHandler(private val activity: BankAccountListActivity) : Observer<Result<VerificationBankAccountResponse>> {
    override fun onChanged(value: Result<VerificationBankAccountResponse>) {
        activity.apply {
            when (value) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    val token = value.data.result?.processorToken ?: value.data.result?.stripeBankAccountToken
                    if (value.data.code == 200 && !token.isNullOrEmpty()) {
                        showUserInfoForm(token)
                    } else {
                        hideProgress()
                        showDialogAlert(value.data.message ?: getString(R.string.common_something_went_wrong),
                            getString(R.string.common_alert))
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(value.exception.message ?: getString(R.string.common_something_went_wrong))
                }
            }
        }
    }
}
