// Stand-in for the BluID (BluBox) lock SDK's entry class, which is not in the build. It has no radio:
// Bluetooth reads as off, discovery finds no reader and an unlock fails; the BluID cloud (sign-in, mobile
// credential, person cards) cannot be reached, so those calls fail plainly.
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

    var gestureUnlockEnabled = false
        private set
    var userPreference: Map<String, Any?> = emptyMap()
        private set

    /** Signs in to the BluID cloud; fails, as the cloud cannot be reached. */
    fun login(email: String, password: String, onResult: (com.tordafen.BluIDSDK.models.BluIDSDKError?) -> Unit) {
        onResult(com.tordafen.BluIDSDK.models.BluIDSDKError(503, "The BluBox service cannot be reached."))
    }

    fun refreshLogin(onResult: (com.tordafen.BluIDSDK.models.BluIDSDKError?) -> Unit) {
        onResult(com.tordafen.BluIDSDK.models.BluIDSDKError(503, "The BluBox service cannot be reached."))
    }

    /** Asks the cloud for this phone's mobile credential: (card number, issuer) or an error. */
    fun generateMobileCredential(onResult: (Pair<String, String>?, com.tordafen.BluIDSDK.models.BluIDSDKError?) -> Unit) {
        onResult(null, com.tordafen.BluIDSDK.models.BluIDSDKError(503, "The BluBox service cannot be reached."))
    }

    fun syncPersonCards(onResult: (com.tordafen.BluIDSDK.models.BluIDSDKError?) -> Unit) {
        onResult(com.tordafen.BluIDSDK.models.BluIDSDKError(503, "The BluBox service cannot be reached."))
    }

    fun updateUserPreference(preference: Map<String, Any?>) {
        userPreference = preference
    }

    fun enableGestureUnlock(enabled: Boolean) {
        gestureUnlockEnabled = enabled
    }
}
