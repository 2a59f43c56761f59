/*
 * Sends the reservation calls through ApiHelper (token refresh and retry) and hands each answer to a
 * callback as (body, error message): exactly one of them is null. addReservations books a calendar
 * amenity and reports to an AddReservationsListener, with the amount the booking leaves to pay.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationsDetails

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

object ReservationsAPIHelper {

    interface AddReservationsListener {
        fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String, amountToPay: Double)
        fun onProcessFail(message: String?, apiErrorData: String)
    }

    /** Enqueues the call; returns it so that the caller can cancel it. */
    fun <T> request(call: Call<T>, onResult: (T?, String?) -> Unit): Call<T> {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                onResult(response, null)
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A call cancelled by the caller reports nothing.
                if (call?.isCanceled == true) return
                onResult(null, errorModel?.msg ?: "")
            }
        })
        return call
    }

    fun addReservations(request: AddReservationsRequest, listener: AddReservationsListener) {
        request(App.serverResidentAPI.addReservation(request)) { response: AddReservationsResponse?, error ->
            if (response != null) {
                listener.onProcessSuccess(response.msg, response.data?.id, "", response.data?.amountDue ?: 0.0)
            } else {
                listener.onProcessFail(error, "Amenity Id: ${request.amenityId}\nTime: ${request.timeFrom} - ${request.timeTo}")
            }
        }
    }
}
