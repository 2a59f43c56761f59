/*
 * Drives the list activity's progress indicator, alert and snackbar from each state of an
 * add-account request. The message and the code are checked separately, so one success can both
 * show an alert and start a reload.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse

/** Tells the outcome of adding a Plaid-linked account; on success the list is loaded again. */
class AddNewBankAccountHandler(private val activity: BankAccountListActivity) : Observer<Result<AddNewBankAccountResponse>> {
    override fun onChanged(value: Result<AddNewBankAccountResponse>) {
        activity.apply {
            when (value) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    // A server error text replaces the normal message.
                    val message = value.data.err ?: value.data.message ?: ""
                    // With err and message both null the message is empty and no alert opens, so a
                    // 200 reply without text reloads silently.
                    if (message.isNotEmpty()) showDialogAlert(message, getString(R.string.common_alert))
                    // Any other code leaves the list as it was and shows only the alert.
                    if (value.data.code == 200) {
                        // The spinner was hidden just above and comes back for the reload that
                        // follows.
                        showProgress()
                        onContentLoadStart()
                        getHomeCheckAndSave()
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    // An exception without a message falls back to the generic text.
                    displayErrorSnackBar(value.exception.message ?: getString(R.string.common_something_went_wrong))
                }
            }
        }
    }
}
