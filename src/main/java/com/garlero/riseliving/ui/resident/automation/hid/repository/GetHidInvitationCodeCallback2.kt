/*
 * Sends an invitation-code result to its LiveData. Success sets the response. Failure logs the
 * error message and lets the repository write the error value.
 */
package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class GetHidInvitationCodeCallback2(private val data: MutableLiveData<HidInvitationCodeResponse>,
                                    private val repository: HidRepository
):
    OnCallbackListener<HidInvitationCodeResponse> {
    override fun onFailure(
        call: Call<HidInvitationCodeResponse>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean
    ) {
        Timber.d("getInviteToHID error ${errorModel?.msg}")
        // The call and isRetryOption arguments are not used, so no retry happens here.
        repository.setHidInvitationCodeErrorDataValue(data, errorModel?.msg)
    }

    override fun onResponse(response: HidInvitationCodeResponse?) {
        data.value = response
    }

}
