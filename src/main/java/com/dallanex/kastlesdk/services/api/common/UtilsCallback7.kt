/*
 * Logs the outcome of a monitor request once its service response arrives. On success it logs the
 * action, status, message and card holder ID, all taken from the request held at construction
 * rather than from the response. A response with an error logs that error's description, and a
 * null response logs an info line instead of failing.
 */
package com.dallanex.kastlesdk.services.api.common

import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaMonitorRequest
import java.text.MessageFormat

class UtilsCallback7(private val request: KSTelmetiaMonitorRequest) : KSServiceCallback {
    override fun onResponse(serviceResponse: KSServiceResponse?) {

        if (serviceResponse != null) {
            if (serviceResponse.error == null) {
                DallanexLogger.i(
                    "callTelmetiaMonitorApi",
                    MessageFormat.format(
                        "Action: {0} , Status: {1} , Message: {2} are updated for card Holder ID: {3}",
                        request.action,
                        request.status,
                        request.message,
                        request.cardHolderId
                    )
                )
            } else { // Error
                // Only the error's description is logged here; the request fields are left out.
                DallanexLogger.e(
                    "callTelmetiaMonitorApi : Error : ",
                    serviceResponse.error.getDescription()
                )
            }
        } else {
            DallanexLogger.i(
                "callTelmetiaMonitorApi",
                "Api Response found null."
            )
        }
    }
}
