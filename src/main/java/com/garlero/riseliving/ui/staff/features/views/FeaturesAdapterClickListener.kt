/*
 * Routes a click on a feature row, or a button after a booking payment, to the right screen. One
 * listener class serves both cases, and classId picks the branch. The two untyped items are cast
 * to the types that branch expects. With classId 0, item1 is the FeaturesAdapter and item2 its
 * ViewHolder. Otherwise item1 is the payment response, which may be null, and item2 is the booking
 * step activity that gets finished.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.resident.concierge.ReservationServicePaymentResponse
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.utils.BaseUtil

// classId 0 handles a click on a feature row; any other value opens the order details after a booking payment.
class FeaturesAdapterClickListener(_item1: Any?, _item2: Any, private val classId: Int) : View.OnClickListener {
    private val item1 = _item1
    private val item2 = _item2

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val adapter = item1 as FeaturesAdapter
                val holder = item2 as FeaturesAdapter.ViewHolder
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                // removed or rebound, so the range check drops clicks that cannot be mapped to a
                // list entry.
                if (holder.absoluteAdapterPosition in 0 until adapter.featureServiceList.size) {
                    val userLearning = adapter.featureServiceList[holder.absoluteAdapterPosition]

                    // The select event is logged before any navigation, so it is recorded even
                    // when the redirection below fails or does nothing.
                    adapter.analyticsNames.logFeatureSelectEvent(adapter.context, holder.absoluteAdapterPosition, adapter.featureServiceList, adapter.dataManager)

                    // The two slug values open the same activity list screen and differ only in
                    // the activity_type extra: 1 for actl and 2 for actm.
                    if (userLearning.slug == "actl") {
                        val bundle = Bundle()
                        bundle.putInt("activity_type", 1)
                        BaseUtil.startActivity(adapter.context, ActivitiesListActivity::class.java, bundle)
                    } else if (userLearning.slug == "actm") {
                        val bundle = Bundle()
                        bundle.putInt("activity_type", 2)
                        BaseUtil.startActivity(adapter.context, ActivitiesListActivity::class.java, bundle)
                    } else {
                        try {
                            var fragment: Fragment? = null
                            // A fragment is built only when both a class name and a class loader
                            // are present; otherwise fragment stays null and the intent path below
                            // is tried.
                            if (userLearning.redirectionClass != null && userLearning.classLoader != null) {
                                val classLoader = userLearning.classLoader
                                val fragmentFactory = FragmentFactory()

                                // FragmentFactory loads the class by name through the given loader
                                // and calls its no-argument constructor, throwing if the class is
                                // missing or not a Fragment; that exception lands in the catch
                                // below.
                                fragment = fragmentFactory.instantiate(classLoader!!, userLearning.redirectionClass.toString())
                            }

                            if (fragment != null) {
                                // The entry's own argument bundle becomes the fragment's
                                // arguments, and the fragment is pushed onto the features tab
                                // container.
                                fragment.arguments = userLearning.argument
                                HandleBackStack.addFragmentAndBackStack(R.id.navigation_features, fragment)
                            } else {
                                val bundle = Bundle()
                                bundle.putString("title", userLearning.name)

                                // When redirectionClass is null as well, nothing opens and the
                                // click only produces the analytics event.
                                if (userLearning.redirectionClass != null) {
                                    val intent = Intent()
                                    intent.setClassName(adapter.context, userLearning.redirectionClass.toString())
                                    intent.putExtras(bundle)

                                    adapter.context.startActivity(intent)
                                }
                            }
                        } catch (exception: Exception) {
                            // Any failure to instantiate or start the target is printed and
                            // swallowed, so the click leaves the user on the current screen.
                            exception.printStackTrace()
                        }
                    }
                }

            }
            else -> {
                val activity = item2 as VendorServiceBookingDetailsStep3
                val response = item1 as ReservationServicePaymentResponse?
                if (response != null) {
                    // Only the first element of data is read; an empty or null list means the
                    // click does nothing.
                    if (response.data?.isNullOrEmpty() == false) {
                        val intent = Intent(activity, OrderHistoryDetailsActivity::class.java)
                        intent.putExtra("service_id", response.data?.get(0)?.orderId)
                        intent.putExtra("CONCIERGE_VENDOR_ID", response.data?.get(0)?.conciergeVendorId)
                        // The details screen is launched through the activity's result launcher,
                        // then RESULT_OK is set for the caller before this booking step finishes.
                        activity.resultLauncher.launch(intent)
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                }
            }
        }
    }

}
