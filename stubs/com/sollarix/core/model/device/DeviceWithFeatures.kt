// Stand-in for the Sollarix smart-home SDK's device together with its features, with the lookups of
// the thermostat features.
package com.sollarix.core.model.device

import com.sollarix.core.model.feature.Feature

data class DeviceWithFeatures(val device: Device, val features: List<Feature>) {

    private fun find(typeName: String): Feature? = features.find { it.featureTypeName == typeName }

    fun findThermostatCoolSetPointFeature(): Feature? = find("CoolSetPoint")

    fun findThermostatHeatSetPointFeature(): Feature? = find("HeatSetPoint")

    fun findThermostatCurrentTemperatureFeature(): Feature? = find("CurrentTemperature")

    fun findThermostatModeFeature(): Feature? = find("ThermostatMode")

    fun findThermostatFanModeFeature(): Feature? = find("FanMode")
}
