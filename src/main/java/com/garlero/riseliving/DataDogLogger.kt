/*
 * Holds one shared, optional Datadog Logger and the string constants used as attribute keys and
 * error-type names. sendIssue does nothing until something assigns logger.
 */
package com.garlero.riseliving

import com.datadog.android.log.Logger

object DataDogLogger {

    /**
     * Stays null until assigned from outside. The safe call in sendIssue then drops reports
     * silently.
     */
    var logger: Logger? = null

    fun sendIssue(title: String, message: String, errorContext: String) {
        val  attributes = HashMap<String, String>()
        attributes["context"] = errorContext
        // Logs at wtf level with no throwable. For example, sendIssue("Payment", "declined",
        // "checkout") logs "Payment, declined" with attribute context=checkout.
        logger?.wtf("$title, $message", null, attributes)
    }

    /// permissions crashes notions
    const val PERMISSION_BLUETOOTH_STATE = "Custom.Permission.bluetoothState"
    const val PERMISSION_LOCATION_PERMISSION = "Custom.Permission.locationPermission"
    const val PERMISSION_LOCATION_SERVICE_ENABLE = "Custom.Permission.locationServiceEnable"


    //custom
    /// file to log placement
    const val CUSTOM_FILE_NAME = "Custom.File.name"
    /**
     * These keys all share the "Custom." prefix, grouping them by area such as Permission, File or
     * Property.
     */
    const val CUSTOM_FILE_FUNCTION_NAME = "Custom.File.function"
    const val CUSTOM_FILE_LINENUMBER = "Custom.File.line"
    const val CUSTOM_PROPERTY_ID = "Custom.Property.id"
    const val CUSTOM_PROPERTY_NAME = "Custom.Property.name"

    /// error types
    const val ERROR_TYPE_RESERVATION_PAYMENT = "ReservationPayment"
    const val ERROR_TYPE_PAYMENT = "Payment"
    const val ERROR_TYPE_CONCIERGE_SERVICE_PAYMENT = "ConciergeServicePayment"

}
