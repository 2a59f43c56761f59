/*
 * Handles a tap on a vendor service reservation shown in OrderHistoryDetailsActivity by opening
 * VendorServiceBookingDetailsStep1 for that reservation's concierge service. It first logs the
 * service and vendor ids. It starts the booking screen only when the service id is non-empty,
 * passing it and the vendor id as extras, and otherwise shows a not-found toast.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.content.Intent
import android.view.View
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.utils.BaseUtil
import timber.log.Timber

class ReservationDetailClickListener(
    private val reservation: VendorServiceReservation,
    private val activity: OrderHistoryDetailsActivity
): View.OnClickListener {

    override fun onClick(view: View) {

        Timber.d("OrderHistoryDetailsActivity: reservationDetailOnClick: conciergeServiceId:: ${reservation.conciergeService?.id} :" +
                " conciergeServiceName:: ${reservation.conciergeService?.name} : vendorId:: ${reservation.conciergeVendorId}"
        )

        val conciergeServiceId = reservation.conciergeService?.id
        // A null conciergeService and an empty id both fall through to the toast, so the booking
        // screen is never opened without a service id.
        if (!conciergeServiceId.isNullOrEmpty()) {
            val intent = Intent(activity, VendorServiceBookingDetailsStep1::class.java)
            intent.putExtra("service_id", reservation.conciergeService?.id)
            // conciergeVendorId is passed as it is and may be null; only the service id is
            // checked.
            intent.putExtra("VENDOR_ID", reservation.conciergeVendorId)
            activity.startActivity(intent)

        } else {
            BaseUtil.showContentNotFoundToast(activity)
        }
    }
}
