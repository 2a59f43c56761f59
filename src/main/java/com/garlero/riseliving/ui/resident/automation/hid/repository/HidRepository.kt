/*
 * Fetches the user's HID invitation code into a LiveData: the stored one (GET), or a fresh one
 * after the card was reset (POST). A failure publishes an empty response carrying errorMessage.
 */
package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper

class HidRepository {

    fun getHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> {
        val data = MutableLiveData<HidInvitationCodeResponse>()
        ApiHelper.enqueueWithRetry(
            App.appResidentComponent.getServerResidentAPI().getHidInvitationCode(),
            GetHidInvitationCodeCallback1(data, this)
        )
        return data
    }

    fun regenerateHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> {
        val data = MutableLiveData<HidInvitationCodeResponse>()
        ApiHelper.enqueueWithRetry(
            App.appResidentComponent.getServerResidentAPI().regenerateHidInvitationCode(),
            GetHidInvitationCodeCallback2(data, this)
        )
        return data
    }

    fun setHidInvitationCodeErrorDataValue(data: MutableLiveData<HidInvitationCodeResponse>, msg: String?) {
        data.value = HidInvitationCodeResponse().apply { errorMessage = msg ?: "" }
    }
}
