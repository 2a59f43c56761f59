// Stand-in for the HID Origo mobile-keys SDK (not in the build). There is no HID provisioning
// service here: setting up or updating the endpoint fails, so the phone never holds a key, and
// scanning finds no reader.
package com.hid.origo.api

import android.content.Context

class OrigoMobileKeys private constructor() {

    private var initialized = false

    fun initialize(context: Context) {
        initialized = true
    }

    fun isInitialized(): Boolean = initialized

    fun isEndpointSetupComplete(): Boolean = false

    /** Personalizes the endpoint with the invitation code; fails, as there is no service. */
    fun endpointSetup(callback: OrigoMobileKeysCallback, invitationCode: String?) {
        callback.handleMobileKeysTransactionFailed(
            OrigoMobileKeysException(ERROR_SERVICE_UNAVAILABLE, "HID mobile access service not available")
        )
    }

    /** Fetches the endpoint's keys from HID; fails like the setup. */
    fun endpointUpdate(callback: OrigoMobileKeysCallback) {
        callback.handleMobileKeysTransactionFailed(
            OrigoMobileKeysException(ERROR_SERVICE_UNAVAILABLE, "HID mobile access service not available")
        )
    }

    /** Removes the endpoint and its keys from the phone; there is none, so this completes. */
    fun unregisterEndpoint(callback: OrigoMobileKeysCallback) {
        callback.handleMobileKeysTransactionCompleted()
    }

    fun listMobileKeys(): List<OrigoMobileKey> = emptyList()

    fun startScanning() {}

    fun stopScanning() {}

    companion object {
        const val ERROR_SERVICE_UNAVAILABLE = 1

        private val instance = OrigoMobileKeys()

        @JvmStatic
        fun getInstance(): OrigoMobileKeys = instance
    }
}
