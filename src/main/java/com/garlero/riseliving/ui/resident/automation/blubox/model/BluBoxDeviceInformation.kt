/*
 * Holds a door device's id and optional display name, with a toString used for log output.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.model

class BluBoxDeviceInformation {
    var name: String? = null
    var deviceId: String = ""

    override fun toString(): String {
        return "BluBoxDeviceInformation(deviceId='$deviceId', name=$name)"
    }
}
