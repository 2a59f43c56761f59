/*
 * One booking's detail screen: loads the booking and runs the actions on it (cancel, remove,
 * approve, confirm with amounts, reject with a reason, return a lent item). Every answer, the booking
 * as it now stands or the error, goes to bookingDetailLiveData; actionLiveData says which action it
 * answered ("details" for a plain load).
 */
package com.garlero.riseliving.ui.common.reservation.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.reservations.ReservationActionRequest
import com.garlero.riseliving.models.common.reservations.ReservationDetailResponse
import com.garlero.riseliving.models.staff.reservations.ReturnReservationRequest
import com.garlero.riseliving.network.constants.Status
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityListResource
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call

@HiltViewModel
class ReservationBookingDetailViewModel @Inject constructor() : ViewModel() {

    /**
     * A single stream serves every action, so the observer sees LOADING and then the answer of
     * whichever call finished last. A new action's LOADING replaces the previous answer.
     */
    private val mutableBookingDetail = MutableLiveData<AmenityListResource<ReservationDetailResponse>>()
    val bookingDetailLiveData: LiveData<AmenityListResource<ReservationDetailResponse>> get() = mutableBookingDetail
    /**
     * Set inside the callback just before the resource, so an observer woken by the resource reads
     * the action that produced it. When two calls overlap, it holds the action of the one that
     * answered last. It is public and mutable.
     */
    val actionLiveData = MutableLiveData<String>()

    fun getReservationDetails(serviceId: String) = run("details", App.serverResidentAPI.getReservationDetails(serviceId))

    fun cancelReservation(serviceId: String) = run("cancel", App.serverResidentAPI.cancelReservation(serviceId))

    fun deleteReservation(serviceId: String) = run("delete", App.serverResidentAPI.deleteReservation(serviceId))

    fun approveReservation(serviceId: String) = run("approve", App.serverResidentAPI.approveReservation(serviceId))

    /**
     * Either amount may be null and goes into the request unchanged.
     */
    fun confirmReservation(serviceId: String, amountDue: Double?, amountPaid: Double?) = run(
        "confirm",
        App.serverResidentAPI.confirmReservation(serviceId, ReservationActionRequest().apply {
            this.amountDue = amountDue
            this.amountPaid = amountPaid
        })
    )

    /**
     * staffCharge is true when the reject sheet's AUTOMATICALLY choice was picked, as
     * RejectSheetListener passes it.
     */
    fun rejectReservation(reason: String, staffCharge: Boolean, serviceId: String) = run(
        "reject",
        App.serverResidentAPI.rejectReservation(serviceId, ReservationActionRequest().apply {
            this.reason = reason
            this.staffCharge = staffCharge
        })
    )

    fun returnReservation(request: ReturnReservationRequest) =
        run("return", App.serverResidentAPI.returnReservation(request.serviceId, request))

    /**
     * The path every action shares: it publishes LOADING, sends the call, then publishes the
     * tagged answer.
     */
    private fun run(action: String, call: Call<ReservationDetailResponse>) {
        // Set synchronously before the request goes out, so the screen's spinner shows at once.
        mutableBookingDetail.value = AmenityListResource(Status.LOADING, null, null)
        // The action is stored first so it is already current when the resource change notifies
        // observers.
        ReservationsAPIHelper.request(call) { response, error ->
            actionLiveData.value = action
            // Any non-null response counts as success and carries response.msg as its message.
            // Otherwise the status is EXCEPTION with the error text, which may be null; the
            // fragment then shows a generic message.
            mutableBookingDetail.value = if (response != null) {
                AmenityListResource(Status.PRACTICESUCCESS, response, response.msg)
            } else {
                AmenityListResource(Status.EXCEPTION, null, error)
            }
        }
    }
}
