/*
 * Passes the result of an invitation-code request into a LiveData. A response is stored directly.
 * On failure, the error message is logged and handed to the repository.
 */
package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class GetHidInvitationCodeCallback1(private val data: MutableLiveData<HidInvitationCodeResponse>,
                                    private val repository: HidRepository
):
    OnCallbackListener<HidInvitationCodeResponse> {
    override fun onFailure(
        call: Call<HidInvitationCodeResponse>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean
    ) {
        Timber.d("getInviteToHID error ${errorModel?.msg}")
        repository.setHidInvitationCodeErrorDataValue(data, errorModel?.msg)
    }

    override fun onResponse(response: HidInvitationCodeResponse?) {
        // Assigning value requires the main thread, and a null response is stored as null.
        data.value = response
    }

}
