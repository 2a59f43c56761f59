/*
 * Routes a work order detail load result to its fragment. Loading shows progress, and Success
 * hides it, hands the response data to setDetailsData and then calls showAlertForNewIntent.
 * Failure hides progress and shows the exception message. The instance is itself the (Any?) ->
 * Unit callback, so any value that is not one of the three Result cases, including null, is
 * ignored.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

/**
 * Handles the result of the work order detail API calls.
 *
 * In case of a successful API response, it parses and sets the detail data,
 * shows any alerts if necessary, and manages the UI states like progress indicators.
 *
 * @property fragment The associated [WorkOrderStaffDetailFragment] instance.
 */
class WorkOrderDetailResultHandler(private val fragment: WorkOrderStaffDetailFragment) : (Any?) -> Unit {
    /**
     * Invokes the handler for the result of the API call.
     *
     * @param result The result of the API call, can be Success, Loading, or Failure.
     */
    override fun invoke(result: Any?) {
        when (result) {
            is Result.Success<*> -> {
                // Hide the progress indicator and set the details data
                fragment.hideProgress()
                // A Success whose data is not a WorkOrderDetailsResponse throws ClassCastException
                // here, before the alert step runs.
                fragment.setDetailsData((result.data as WorkOrderDetailsResponse).data)

                // Show an alert for any new intent received
                fragment.showAlertForNewIntent()
            }
            is Result.Loading -> {
                // Show a loading indicator while data is being fetched
                fragment.showProgress()
            }
            is Result.Failure -> {
                // Hide the progress indicator and display an error message
                fragment.hideProgress()
                // An exception with a null message only hides progress and shows nothing.
                result.exception.message?.let {
                    fragment.displayMessage(it)
                }
            }
            else -> {}
        }
    }
}
