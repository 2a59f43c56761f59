/*
 * Receives the property's payment settings and then opens the add-account options on the bank
 * account list. A response with settings data stores the instant verification fee as a Float, and
 * any successful response, even an empty one, then calls showVerificationOptions. A failure only
 * shows the error and never opens the options.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class PropertyPaymentSettingCallback(val activity: BankAccountListActivity) : OnCallbackListener<PaymentSetting> {
    override fun onResponse(response: PaymentSetting?) {

        if (response != null && response.paymentSettingData != null) {
            response.paymentSettingData?.instantBankVerificationFee?.toFloat()?.let {
                activity.instantBankVerificationFee = it
            }
        }
        activity.showVerificationOptions()
    }

    override fun onFailure(
        call: Call<PaymentSetting>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean,
    ) {
        val errorMessage = errorModel?.errorResponse
        activity.displayErrorSnackBar(errorMessage)
    }
}
