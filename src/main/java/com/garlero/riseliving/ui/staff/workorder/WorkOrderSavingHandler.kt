/*
 * Drives the UI through a save of work order details. Loading shows progress with the saving-data
 * text, and Failure hides progress and toasts the exception message. Success applies the returned
 * details, or, when the response has no msg, asks the view model to load the details for the
 * fragment's serviceId again. Values that are not one of the three Result cases are ignored.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

/**
 * Handles the result of saving work order details.
 *
 * Depending on the result, this handler updates the UI accordingly,
 * showing success alerts, loading states, or error messages, and refreshes/fetches work order details.
 *
 * @param fragment The instance of [WorkOrderStaffDetailFragment].
 */
class WorkOrderSavingHandler(
    private val fragment: WorkOrderStaffDetailFragment
) : (Any?) -> Unit {

    /**
     * Processes the result of the save operation.
     *
     * @param result The result of the save operation.
     */
    override fun invoke(result: Any?) {
        when (result) {
            is Result.Success<*> -> {
                // On success, check if a message exists to display an alert.
                val response = result.data as WorkOrderDetailsResponse
                // A non-null msg hides progress and applies response.data, and the alert appears
                // only when msg is not empty. A null msg skips both, so progress is not hidden
                // here.
                response.msg?.let { msg ->
                    fragment.hideProgress()
                    if (msg.isNotEmpty()) {
                        fragment.context?.resources?.getString(R.string.common_alert)
                            ?.let { fragment.showAlertDialog(msg, it) }
                    }
                    // Update fragment with the new details data.
                    fragment.setDetailsData(response.data)
                } ?: run {
                    // If no message is provided, fetch work order details again.
                    fragment.workOrderDetailViewModel.getWorkOrderDetails(fragment.serviceId)
                }
            }
            // Display loading progress while saving details.
            is Result.Loading -> {
                // With no attached context the text is null, and showProgress receives null.
                val msg = fragment.context?.resources?.getString(R.string.workorder_saving_data)
                fragment.showProgress(msg)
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
