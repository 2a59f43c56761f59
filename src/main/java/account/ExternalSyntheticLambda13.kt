/*
 * Runs one of three small actions chosen by kind: removing a client id from the repository's
 * client store, passing a result to a callback's onSuccess, or handing a response, which may be
 * null, to a delete API's callback. Kind 1 is the success path that the request runner in
 * ExternalSyntheticLambda12 posts to the main thread.
 */
package account

import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.dallanex.kastlesdk.services.api.KSDeleteDigitalCardsAPI
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse

class ExternalSyntheticLambda13(
    val target: Any,
    val argument: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val repository = target as AccountRepositoryImpl
                val clientId = argument as String
                repository.clientStore.removeClient(clientId)
            }
            1 -> {
                val callback = target as Callback<Any?, Auth0Exception>
                callback.onSuccess(argument)
            }
            else -> {
                (target as KSDeleteDigitalCardsAPI).mCallback.onResponse(argument as KSCommonResponse?)
            }
        }
    }
}
