// Stand-in for the BluID (BluBox) lock SDK's entry class, which is not in the build. It has no radio:
// Bluetooth reads as off, discovery finds no reader and an unlock fails.
package com.tordafen.BluIDSDK

class BluIDSDK {

    val isBluetoothTurnedON: Boolean = false
    val isBluetoothAuthorized: Boolean = false

    var isDiscovering = false
        private set

    /** Looks for readers in range; reports none. */
    fun startDeviceDiscovery(onFound: (List<String>) -> Unit) {
        isDiscovering = true
        onFound(emptyList())
    }

    fun stopDeviceDiscovery() {
        isDiscovering = false
    }

    /** Asks the reader deviceId to open; fails, as no reader can be reached. */
    fun unlock(deviceId: String, onResult: (Boolean, String?) -> Unit) {
        onResult(false, "No BluBox reader in range: $deviceId")
    }
}
