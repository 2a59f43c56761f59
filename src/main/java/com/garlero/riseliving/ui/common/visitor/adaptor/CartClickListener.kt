/*
 * Decides where the cart screen goes after a service payment when the user taps. If the cart's
 * list mixes product ids, it opens the order history list. Otherwise, when the payment response
 * carries data, it opens the details of the first order. Every path ends with the cart activity
 * returning RESULT_OK with its own intent and finishing. The list is read at click time.
 */
package com.garlero.riseliving.ui.common.visitor.adaptor

import android.app.Activity
import android.content.Intent
import android.view.View

import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.resident.concierge.ReservationServicePaymentResponse
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity

class CartClickListener(private val activity: CartActivity, var response: ReservationServicePaymentResponse?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.list.isNotEmpty()) {
            // The cart holds products that differ from the first one: go to the order history list
            for (item in activity.list) {
                if (activity.list[0].productId != item.productId) {
                    activity.startActivity(Intent(activity, OrderHistoryListActivity::class.java))
                    activity.setResult(Activity.RESULT_OK, activity.intent)
                    activity.finish()
                    // Returning here skips the details launch and avoids a second setResult and
                    // finish.
                    return
                }
            }
        }
        if (response != null && response?.data?.isNullOrEmpty() == false) {
            val intent = Intent(activity, OrderHistoryDetailsActivity::class.java)
            // Only the first entry of data is used; any later orders are ignored.
            intent.putExtra("service_id", response?.data?.get(0)?.orderId)
            intent.putExtra("CONCIERGE_VENDOR_ID", response?.data?.get(0)?.conciergeVendorId)
            activity.startActivity(intent)
        }
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }
}
