/*
 * Handles the server's reply to a set-default request for one account. Both paths hide the
 * progress indicator first.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.annotation.SuppressLint
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** Marks bankAccountId as the only default account once the server has made it the default. */
class SetDefaultBankAccountCallback(
    private val activity: BankAccountListActivity,
    private val bankAccountId: String?
) : OnCallbackListener<DeleteCardResponse?> {

    @SuppressLint("NotifyDataSetChanged")
    override fun onResponse(response: DeleteCardResponse?) {
        activity.hideProgress()
        if (response?.code == 200) {
            // An account's flag becomes true only when its id matches. For ids a, b, c with
            // bankAccountId b, the flags become false, true, false. A null bankAccountId clears
            // every flag.
            activity.bankAccountList.forEach { it.isDefaultSource = it.id == bankAccountId }
            // Any row's label can change, so the whole list is redrawn.
            activity.adapter?.notifyDataSetChanged()
            response.message?.let { activity.showDialogAlert(it, activity.getString(R.string.common_alert)) }
        } else {
            // err wins over errorMessage. With neither, or with no response at all, the generic
            // text is shown.
            val message = response?.err ?: response?.errorMessage ?: activity.getString(R.string.common_something_went_wrong)
            activity.showDialog(message, activity.getString(R.string.common_alert))
        }
    }

    override fun onFailure(call: Call<DeleteCardResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(errorModel)
    }
}
