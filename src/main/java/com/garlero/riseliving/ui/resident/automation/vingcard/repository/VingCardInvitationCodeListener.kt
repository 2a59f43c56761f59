/*
 * Delivers the result of a VingCard invitation-code request into a caller-supplied
 * MutableLiveData: success sets the response, even a null one, as its value, while failure is
 * logged and the error message passed, with the same LiveData, to the repository.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

class VingCardInvitationCodeListener(
    private val data: MutableLiveData<VingCardInvitationCodeResponse>,
    private val repository: VingCardRepository
) : OnCallbackListener<VingCardInvitationCodeResponse> {
    override fun onResponse(response: VingCardInvitationCodeResponse?) {
            // Direct assignment sets the value synchronously, which LiveData permits only on the
            // main thread.
            data.value = response
        }

    override fun onFailure(
        call: Call<VingCardInvitationCodeResponse>?,
        errorModel: ErrorModel?,
        isRetryOption: Boolean
    ) {
        Timber.d("getInviteToVingCard error " + errorModel?.msg)
        repository.setVingCardInvitationCodeErrorDataValue(data, errorModel?.msg)
    }
}
