package com.garlero.riseliving.ui.resident.automation.hid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hid.origo.api.OrigoMobileKey
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the HID key card: HidHelper posts its flow states (HID_INVITATION_CODE_SETUP_PROGRESS,
 * HID_END_POINT_SETUP_SUCCESS, ...) and the endpoint's keys after each update.
 */
@HiltViewModel
class HidViewModel @Inject constructor() : ViewModel() {

    private val hidState = MutableLiveData<String>()
    private val hidKeysList = MutableLiveData<List<OrigoMobileKey>>()

    fun observeOnHidState(): MutableLiveData<String> = hidState

    fun observeOnHidKeysList(): MutableLiveData<List<OrigoMobileKey>>? = hidKeysList
}
