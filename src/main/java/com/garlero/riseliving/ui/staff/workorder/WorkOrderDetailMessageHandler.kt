/*
 * Reacts to a work order details result that may carry a server message. A non-null msg ends the
 * progress, shows a non-empty msg in an alert titled with the common alert string and applies the
 * returned data. A null msg instead requests the details again through the fragment's view model
 * for the same serviceId. Loading shows progress, and Failure hides it and toasts the exception
 * message.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

/**
 * Handles a work order details response that may carry a message.
 *
 * Depending on the result, this handler updates the UI accordingly,
 * showing alerts, loading states, or error messages, and refreshes/fetches work order details.
 *
 * @param fragment The instance of [WorkOrderStaffDetailFragment].
 */
class WorkOrderDetailMessageHandler(
    private val fragment: WorkOrderStaffDetailFragment
) : (Any?) -> Unit {

    /**
     * Processes the result of the operation.
     *
     * @param result The result of the operation.
     */
    override fun invoke(result: Any?) {
        when (result) {
            is Result.Success<*> -> {
                val response = result.data as WorkOrderDetailsResponse
                // Only a null msg takes the refetch path; an empty msg still hides progress and
                // applies the data, just without the alert. The refetch path does not hide
                // progress here.
                response.msg?.let { msg ->
                    fragment.hideProgress()
                    if (msg.isNotEmpty()) {
                        fragment.context?.resources?.getString(R.string.common_alert)
                            ?.let { fragment.showAlertDialog(msg, it) }
                    }
                    fragment.setDetailsData(response.data)
                } ?: run {
                    // If no message is provided, fetch work order details again.
                    fragment.workOrderDetailViewModel.getWorkOrderDetails(fragment.serviceId)
                }
            }
            // Display loading progress.
            is Result.Loading -> {
                fragment.showProgress()
            }
            // On failure, hide progress and display the error message.
            is Result.Failure -> {
                fragment.hideProgress()
                result.exception.message?.let {
                    fragment.toast(it)
                }
            }
            else -> {}
        }
    }
}
