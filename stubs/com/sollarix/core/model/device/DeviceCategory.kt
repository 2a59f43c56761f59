// Stand-in for the Sollarix smart-home SDK's device categories that the app tells apart.
package com.sollarix.core.model.device

enum class DeviceCategory {
    THERMOSTAT,
    LOCK,
    BLINDS,
    DIMMER
}
