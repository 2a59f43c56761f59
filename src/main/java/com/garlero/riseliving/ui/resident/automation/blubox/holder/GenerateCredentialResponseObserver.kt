/*
 * Reacts to the mobile credential request. Loading shows a spinner and a status line. Success
 * saves the card number, issuer and a received flag, shows the card and advances BluboxHelper.
 * Failure only moves the helper to its failed state.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.utils.Utils

/** The mobile credential was made: its card number and issuer are stored and shown, then the cards sync. */
class GenerateCredentialResponseObserver(private val holder: BluboxViewHolder) : Observer<Result<Pair<String, String>>> {
    override fun onChanged(value: Result<Pair<String, String>>) {
        // The helper is fetched before the branch because both the success and failure branches
        // change its state.
        val helper = BluboxHelper.getInstance(holder.context)
        when (value) {
            is Result.Loading -> {
                holder.showLoading()
                holder.binding.tvBluboxState.text = Utils.getStringWithEllipsize(holder.context, R.string.blubox_generate_credential)
            }
            is Result.Success -> {
                // first is stored as the card number and second as the issuer, in the order
                // generateCredential posts the pair.
                holder.dataManager.setBluBoxCardNumber(value.data.first)
                holder.dataManager.setBluBoxIssuedBy(value.data.second)
                holder.dataManager.setBluboxCredentialReceived(true)
                holder.displayBluBoxCardInformation()
                helper.mobileCredentialGenerated = true
                // The card details are saved and shown before the state changes, so anything
                // reacting to this state finds them stored.
                helper.updateState("GENERATE_CREDENTIALS_SUCCESS")
            }
            is Result.Failure -> helper.updateState("GENERATE_CREDENTIALS_FAILED")
        }
    }
}
