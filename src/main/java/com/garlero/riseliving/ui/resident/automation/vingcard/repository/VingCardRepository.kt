/*
 * Requests the invitation code through ApiHelper.enqueueWithRetry and returns a LiveData right
 * away. VingCardInvitationCodeListener fills that LiveData later. The error setter publishes a
 * failure as an otherwise empty response with err set.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper

/** Asks the backend for the user's VingCard invitation code. */
class VingCardRepository {

    fun getVingCardInvitationCode(): MutableLiveData<VingCardInvitationCodeResponse> {
        val data = MutableLiveData<VingCardInvitationCodeResponse>()
        // The listener is given both the LiveData and this repository. The returned LiveData holds
        // no value until something writes to it.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getVingCardInvitationCode(), VingCardInvitationCodeListener(data, this))
        return data
    }

    fun setVingCardInvitationCodeErrorDataValue(data: MutableLiveData<VingCardInvitationCodeResponse>, msg: String?) {
        // A failure becomes a fresh response whose only set field is err. Assigning value uses
        // setValue, which must run on the main thread.
        data.value = VingCardInvitationCodeResponse().apply { err = msg }
    }
}
