/*
 * Turns the link-token result into the next step. The options sheet shows a loader while it waits,
 * then either Plaid Link opens or the sheet returns to its choices with a snackbar.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.LinkTokenResponse
import com.plaid.link.configuration.LinkTokenConfiguration

/** Opens Plaid Link with the link token the server made; without one the options come back. */
class LinkTokenHandler(private val activity: BankAccountListActivity) : Observer<Result<LinkTokenResponse>> {
    override fun onChanged(value: Result<LinkTokenResponse>) {
        activity.apply {
            when (value) {
                is Result.Loading -> addAccountFragment?.displayLoader()
                is Result.Success -> {
                    val linkToken = value.data.data?.linkToken
                    // An empty token counts as a failure, just like a null one.
                    if (linkToken.isNullOrEmpty()) {
                        addAccountFragment?.displayOptions()
                        // The server's msg is preferred; otherwise the generic text is shown.
                        displayErrorSnackBar(value.data.msg ?: getString(R.string.common_something_went_wrong))
                    } else {
                        // The sheet closes first, then Link opens through the activity's launcher
                        // with this token.
                        addAccountFragment?.dismiss()
                        linkAccountToPlaid.launch(LinkTokenConfiguration.Builder().token(linkToken).build())
                    }
                }
                is Result.Failure -> {
                    addAccountFragment?.displayOptions()
                    displayErrorSnackBar(value.exception.message ?: getString(R.string.common_something_went_wrong))
                }
            }
        }
    }
}
