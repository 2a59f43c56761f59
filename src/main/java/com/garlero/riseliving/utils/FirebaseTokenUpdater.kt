/*
 * Receives a push token and registers it in two places: first with DallanexHelper, then with the
 * resident server through a request sent with retries. The token is saved in DataManager only
 * after the server replies with code 200. When no update is forced, and the saved token is
 * non-empty and equal to the new one, the whole process is skipped.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.os.Build
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.util.data.DataManager
import retrofit2.Call
import timber.log.Timber

/**
 * When isUpdateRequired is true, the token is re-sent even if it matches the saved one.
 */
class FirebaseTokenUpdater(
    private val dataManager: DataManager,
    private val isUpdateRequired: Boolean,
    private val context: Context
) : (String?) -> Unit {


    override fun invoke(deviceToken: String?) {
        Timber.d("addOnSuccessListener instanceIdResult.token: $deviceToken")
        Timber.d("addOnSuccessListener dataManager.firebaseToken: ${dataManager.firebaseToken}")

        // Skip the update when the stored token is already the current one
        if (
            isUpdateRequired.not() &&
            dataManager.firebaseToken.isNullOrEmpty().not() &&
            dataManager.firebaseToken.equals(deviceToken)
        ) return

        // DallanexHelper gets the token before the server request is made. It keeps the token even
        // if the server call later fails.
        DallanexHelper.getInstance(context).updateFirebaseToken(deviceToken!!)
        val serverResidentAPI: ServerResidentAPI = App.appResidentComponent.serverResidentAPI
        val requestBody = UpdateTokenRequest()
        // A failure while filling the request is only logged. The request is still sent with
        // whatever fields were set.
        try {
            requestBody.deviceInfo.deviceToken = deviceToken
            requestBody.deviceInfo.model = Build.MODEL
            // The uuid and appType keep the request's defaults when DataManager has no value for
            // them.
            dataManager.deviceUUID?.let {
                requestBody.deviceInfo.uuid = it
            }
            dataManager.appType?.let {
                requestBody.appType = it
            }
        } catch (e: Exception) {
            Timber.d(" error ${e.message}")
        }
        val call = serverResidentAPI.updateToken(requestBody)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UpdateTokenResponse> {
            override fun onFailure(
                call: Call<UpdateTokenResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                Timber.d("onFailure, msg: ${errorModel?.msg}")
            }

            override fun onResponse(response: UpdateTokenResponse?) {
                Timber.d("updateTokenResponse : $response")
                val responseModel: UpdateTokenResponse? = response
                if (responseModel != null) {
                    if (responseModel.code != null && responseModel.code == 200) {
                        // The saved token changes only on code 200. After a failure or another
                        // code the old value stays, so a later call with the same token no longer
                        // matches it and is sent again.
                        dataManager.updateFcmToken(requestBody.deviceInfo.deviceToken)
                    }
                }
            }
        })
    }
}
