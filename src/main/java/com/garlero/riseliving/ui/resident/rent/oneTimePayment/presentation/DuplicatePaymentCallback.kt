/*
 * Handles the server's duplicate-payment check for SpecifyAmountActivity. When isDuplicatePayment
 * is false, the payment goes straight to makePayment, which shows its own progress. Any other
 * value, true or null, hides progress and asks the user to confirm through the duplicate dialog,
 * but only when both title and description are present. A null response or a failed call only
 * hides progress; a failed call also shows the error.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.DuplicatePaymentResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class DuplicatePaymentCallback(private val activity: SpecifyAmountActivity) : OnCallbackListener<DuplicatePaymentResponse> {
    /**
     * These three values are never reassigned, so every makePayment or dialog call receives the
     * same ones.
     */
    private val reservationId: String = ""
    private val chargeId: String = ""
    private val amountToPay: Double = 0.0
    override fun onFailure(call: Call<DuplicatePaymentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        Timber.d("Throwable ${errorModel?.msg}")
        activity.displayErrorFromErrorModel(errorModel)
        activity.hideProgress()
    }
    override fun onResponse(response: DuplicatePaymentResponse?) {
        if(response != null){
            when (response.isDuplicatePayment) {
                false -> {
                    activity.makePayment(reservationId, chargeId, amountToPay)
                }
                else -> {
                    activity.hideProgress()
                    val title = response.title
                    val description = response.description
                    if (title != null && description != null) {
                        activity.showDuplicatePaymentDialog(
                            reservationId, chargeId, amountToPay,
                            title, description
                        )
                    }
                }
            }
        } else {
            activity.hideProgress()
        }
    }

}
