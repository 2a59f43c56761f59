package com.garlero.riseliving.ui.resident.automation.ui.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Shared state of the mobile-key list: whether a key is set up (the list then shows it) and whether
 * Bluetooth and location are on and allowed (the key cards then resume their work).
 */
@HiltViewModel
class MkaViewModel @Inject constructor() : ViewModel() {

    private val mobileKeySetup = MutableLiveData<Boolean>()
    private val bluetoothLocationPermission = MutableLiveData<Boolean>()

    fun observeOnMobileKeySetup(): MutableLiveData<Boolean> = mobileKeySetup

    fun observeOnBluetoothLocationPermission(): MutableLiveData<Boolean> = bluetoothLocationPermission

    private val hasLocationPermission = MutableLiveData<Boolean>()
    private val hasBLEPermission = MutableLiveData<Boolean>()
    private val mobileKeyRequirements = MutableLiveData<Unit>()

    fun observeOnHasLocationPermission(): MutableLiveData<Boolean> = hasLocationPermission

    fun observeOnHasBLEPermission(): MutableLiveData<Boolean> = hasBLEPermission

    /** Asked by a key card to check Bluetooth, location and permissions again; the list observes it. */
    fun observeOnMobileKeyRequirements(): MutableLiveData<Unit> = mobileKeyRequirements

    fun initMobileKeyRequirements() {
        mobileKeyRequirements.postValue(Unit)
    }

    private val mkaKeyClick = MutableLiveData<Unit>()

    /** A tap on a set-up key card; the list observes it to offer that key's actions. */
    fun observeOnMkaKeyClick(): MutableLiveData<Unit> = mkaKeyClick

    fun onMkaKeyClick() {
        mkaKeyClick.value = Unit
    }
}
