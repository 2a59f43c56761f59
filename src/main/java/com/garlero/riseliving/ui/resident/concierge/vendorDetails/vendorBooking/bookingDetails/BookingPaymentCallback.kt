/*
 * Handles the result of the booking payment request that makePayment starts, writing straight into
 * the step activity's binding. On failure it shows an error panel and hides the booking and
 * payment panels; its button restores them so the user can try again, and the failure is logged
 * with the error message and request URL. On success it shows a confirmation whose button closes
 * the activity, records that the payment terms were accepted, and refreshes the cart product
 * count.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.ReservationServicePaymentResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.visible
import retrofit2.Call

class BookingPaymentCallback(private val step: VendorServiceBookingDetailsStep3) :
    OnCallbackListener<ReservationServicePaymentResponse?> {
    override fun onFailure(
        call: Call<ReservationServicePaymentResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean
    ) {
        step.binding.ivAlert.setImageDrawable(
            ContextCompat.getDrawable(
                step.applicationContext,
                R.drawable.ic_fail_booking
            )
        )
        step.binding.tvAlert.text = step.resources.getString(R.string.payments_payment_error)
        gone(step.binding.tvAlertDescription)
        // Restoring the hidden panels returns the user to the payment form with the earlier
        // selection still in place.
        step.binding.btnAlert.setOnClickListener {
            gone(step.binding.alertLayout)
            visible(step.binding.clPaymentLayout)
            visible(step.binding.clBookingView)
        }
        visible(step.binding.alertLayout)
        gone(step.binding.clPaymentLayout)
        gone(step.binding.clBookingView)
        step.hideProgress()
        DataDogLogger.sendIssue("Concierge Service Payment Failed", "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}", "ConciergeServicePayment")
    }

    override fun onResponse(response: ReservationServicePaymentResponse?) {
        step.binding.ivAlert.setImageDrawable(
            ContextCompat.getDrawable(
                step.applicationContext,
                R.drawable.ic_done_booking
            )
        )
        step.binding.tvAlert.text =
            step.resources.getString(R.string.concierge_reservation_confirmed)
        gone(step.binding.tvAlertDescription)
        step.binding.btnAlert.setOnClickListener {
            step.finish()
        }
        visible(step.binding.alertLayout)
        gone(step.binding.clBookingView)
        gone(step.binding.clPaymentLayout)
        // Saving this means the terms checkbox starts checked on later visits to the payment step.
        App.dataManager.setIsPaymentTermsAndConditionsAccepted(true)
        step.hideProgress()
        CartManager(step, step.dataManager).getCountOfProducts()
    }
}
