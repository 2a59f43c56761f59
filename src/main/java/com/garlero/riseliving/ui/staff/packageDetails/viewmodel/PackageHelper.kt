/*
 * Wraps ApiHelper.enqueueWithRetry so that callers get a single callback. On success it passes the
 * envelope with a null error. On failure it passes null with the error text, and a missing error
 * model becomes an empty string, so a non-null error always marks a failure.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import com.garlero.riseliving.models.common.packages.PackageEnvelope
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** Runs a package call and hands back its data, or the error text. */
internal fun <T> enqueuePackageCall(call: Call<PackageEnvelope<T>>, onResult: (PackageEnvelope<T>?, String?) -> Unit) {
    ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PackageEnvelope<T>> {
        override fun onResponse(response: PackageEnvelope<T>?) = onResult(response, null)

        override fun onFailure(call: Call<PackageEnvelope<T>>?, errorModel: ErrorModel?, isRetryOption: Boolean) =
            onResult(null, errorModel?.errorResponse ?: "")
    })
}
