/*
 * Holds one smart device's display state and turns its category and feature values into drawable
 * icons and status text. The category is a string compared against `DeviceCategory.toString()`.
 * The thermostat helpers read mode and fan features whose `values` is a colon-separated list and
 * whose `value` is an index into that list. `getDeviceCurrentStatus` picks a branch by category
 * and `activeState`, then delegates to the temperature, dimmer or blinds helpers. Callers set
 * every field, and nothing in this class changes them.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.model

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.garlero.riseliving.R

class SollarixSmartDevice {

    var roomId: String? = null
    var deviceId:String? = null
    var deviceName:String? = null
    /**
     * Expected to hold a `DeviceCategory` name as produced by `toString()`; any other value,
     * including null, falls through to the light branches of both icon methods.
     */
    var category:String? = null
    var isDeviceTypeLight:Boolean = false
    var activeState:Boolean = false
    var deviceStateChangeInProgress:Boolean = false
    /**
     * Source of every feature lookup below; when null, the mode helper returns "Auto", the fan
     * helper returns null, the lists are empty and levels are 0.
     */
    var sollarixDeviceFeature: DeviceWithFeatures? = null

    @ColorInt
    var activeStatusBgColor: Int = Color.LTGRAY

    @ColorInt
    var activeStatusIconColor: Int = Color.LTGRAY

    /**
     * Icon for the inactive state; categories not listed here, `DIMMER` included, get the
     * light-off icon.
     */
    fun getSmartDeviceBaseIcon(): Int =
        when (category) {
            DeviceCategory.THERMOSTAT.toString() -> R.drawable.ic_smart_device_thermometer_state_off
            DeviceCategory.LOCK.toString() -> R.drawable.ic_smart_device_door_state_locked
            DeviceCategory.BLINDS.toString() -> R.drawable.ic_smart_device_blinds_state_off
            else -> R.drawable.ic_smart_device_light_state_off
        }

    /**
     * Thermostat icon follows the mode: "Cool" (case-insensitive) gives the cool icon, and any
     * other mode, including the "Auto" fallback, gives the warm one.
     */
    fun getSmartDeviceActiveStateIcon(): Int =
        when (category) {
            DeviceCategory.THERMOSTAT.toString() ->
                if (getThermostatCurrentMode().contains("Cool", true))
                    R.drawable.ic_smart_device_thermometer_state_cool
                else
                    R.drawable.ic_smart_device_thermometer_state_warm
            DeviceCategory.LOCK.toString() -> R.drawable.ic_smart_device_door_state_unlocked
            DeviceCategory.BLINDS.toString() -> R.drawable.ic_smart_device_blinds_state_on
            else -> R.drawable.ic_smart_device_light_state_on
        }

    /**
     * Branches are tested in order, so each category check wins over `isDeviceTypeLight`; an
     * inactive dimmer matches no category branch and ends at the off text, and inactive blinds
     * read closed.
     */
    fun getDeviceCurrentStatus(context: Context): String =
        when {
            category == DeviceCategory.THERMOSTAT.toString() && activeState == true -> getThermostatSetTemperature()
            category == DeviceCategory.THERMOSTAT.toString() -> context.getString(R.string.common_off)
            category == DeviceCategory.LOCK.toString() && activeState == true -> context.getString(R.string.unlocked)
            category == DeviceCategory.LOCK.toString() -> context.getString(R.string.locked)
            category == DeviceCategory.DIMMER.toString() && activeState == true -> getDimmerDisplayStatus(context, getDimmerLevel())
            category == DeviceCategory.BLINDS.toString() && activeState == true -> getBlindsDisplayStatus(context, getBlindsLevel())
            category == DeviceCategory.BLINDS.toString() -> context.getString(R.string.common_closed)
            isDeviceTypeLight == true && activeState == true -> context.getString(R.string.common_on)
            else -> context.getString(R.string.common_off)
        }

    /**
     * Picks the value by mode: a mode containing "Cool" shows the cool set point (72.6 gives
     * "72°"), "Heat" shows the heat set point, exactly "Auto" shows "68° - 72°", and any other
     * mode shows the current temperature.
     */
    fun getThermostatSetTemperature(): String {
        val coolTemperature = sollarixDeviceFeature?.findThermostatCoolSetPointFeature()?.value?.toInt()
        val heatTemperature = sollarixDeviceFeature?.findThermostatHeatSetPointFeature()?.value?.toInt()

        return if (getThermostatCurrentMode().contains("Cool", true))
            "${coolTemperature}°"
        else if (getThermostatCurrentMode().contains("Heat", true))
            "${heatTemperature}°"
        else if (getThermostatCurrentMode() == "Auto")
            "${heatTemperature}° - ${coolTemperature}°"
        else
            getThermostatCurrentTemperature()
    }

    fun getThermostatCurrentTemperature(): String =
        "${sollarixDeviceFeature?.findThermostatCurrentTemperatureFeature()?.value?.toInt()}°"

    /**
     * Example: values "Off:Heat:Cool:Auto" with value 2.0 gives index 2, so "Cool"; a missing
     * feature or an out-of-range index gives "Auto".
     */
    fun getThermostatCurrentMode(): String {
        val feature = sollarixDeviceFeature?.findThermostatModeFeature()
        val valuesList = feature?.values?.split(":") ?: listOf()
        val index = feature?.value?.toInt() ?: -1

        return if (index in valuesList.indices) valuesList[index] else "Auto"
    }

    /**
     * Same index lookup as the mode, but returns null when the index cannot be resolved.
     */
    fun getThermostatCurrentFanMode(): String? {
        val feature = sollarixDeviceFeature?.findThermostatFanModeFeature()
        val valuesList = feature?.values?.split(":") ?: listOf()
        val index = feature?.value?.toInt() ?: -1

        return if (index in valuesList.indices) valuesList[index] else null
    }

    /**
     * List order matches the indices that `getThermostatCurrentMode` reads from `value`; the list
     * is empty when the feature or its values are missing.
     */
    fun getThermostatModeList(): ArrayList<String> {
        val feature = sollarixDeviceFeature?.findThermostatModeFeature()
        val valuesList = arrayListOf<String>()
        feature?.values?.let {
            valuesList.addAll(it.split(":"))
        }
        return valuesList
    }

    fun getThermostatFanModeList(): ArrayList<String> {
        val feature = sollarixDeviceFeature?.findThermostatFanModeFeature()
        val valuesList = arrayListOf<String>()
        feature?.values?.let {
            valuesList.addAll(it.split(":"))
        }
        return valuesList
    }

    /**
     * Scales the Position fraction to a percent and truncates it, so 0.455 gives 45; a missing
     * feature gives 0.
     */
    fun getBlindsLevel(): Int =
        ((sollarixDeviceFeature?.features?.find { it.featureTypeName == "Position" }?.value
            ?: 0f) * 100).toInt()

    /**
     * Uses the first feature that passes `isLight()`, scaled the same way.
     */
    fun getDimmerLevel(): Int = ((sollarixDeviceFeature?.features?.find { it.isLight() }?.value
        ?: 0f) * 100).toInt()

    /**
     * Only exactly 0 and 100 map to the off and on strings; 45 gives "45%".
     */
    fun getDimmerDisplayStatus(context: Context, dimmerLevel: Int): String =
        when (dimmerLevel) {
            0 -> context.getString(R.string.common_off)
            100 -> context.getString(R.string.common_on)
            else -> "$dimmerLevel%"
        }

    /**
     * For blinds, 0 reads as open and 100 as closed, the reverse of the dimmer mapping.
     */
    fun getBlindsDisplayStatus(context: Context, level: Int): String =
        when (level) {
            0 -> context.getString(R.string.common_open)
            100 -> context.getString(R.string.common_closed)
            else -> "$level%"
        }

    override fun toString(): String {
        return "SollarixSmartDevice(roomId=$roomId, deviceId=$deviceId, deviceName=$deviceName, category=$category, isDeviceTypeLight=$isDeviceTypeLight, activeState=$activeState, deviceStateChangeInProgress=$deviceStateChangeInProgress, sollarixDeviceFeature=$sollarixDeviceFeature, activeStatusBgColor=$activeStatusBgColor, activeStatusIconColor=$activeStatusIconColor)"
    }
}
