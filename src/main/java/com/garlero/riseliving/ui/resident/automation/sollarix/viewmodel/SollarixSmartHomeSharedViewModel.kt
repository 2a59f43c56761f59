package com.garlero.riseliving.ui.resident.automation.sollarix.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.garlero.riseliving.ui.resident.automation.sollarix.model.SollarixSmartDevice
import com.garlero.riseliving.ui.resident.automation.sollarix.SollarixHelper
import com.sollarix.core.livedata.api.Status
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Shared by the smart home's screens: a thermostat's new set point, sent through the Sollarix SDK,
 * answered with whether it was applied.
 */
@HiltViewModel
class SollarixSmartHomeSharedViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {

    private val sollarixCore = SollarixHelper.getInstance(application).sollarixCore

    /** Sets the cool set point when cool is true, else the heat set point. */
    fun updateThermostatSetPoint(device: SollarixSmartDevice, cool: Boolean, temperature: Int): LiveData<Boolean> {
        val features = device.sollarixDeviceFeature
        val feature = (if (cool) features?.findThermostatCoolSetPointFeature() else features?.findThermostatHeatSetPointFeature())
            ?: return MutableLiveData(false)
        return sollarixCore.deviceRepository.updateFeatureValue(feature.id, temperature.toFloat()).map { it.status == Status.SUCCESS }
    }
}
