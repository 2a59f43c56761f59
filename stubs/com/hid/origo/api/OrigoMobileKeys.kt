// Stand-in for the HID Origo mobile-keys SDK (not in the build). There is no HID provisioning
// service here: setting up the endpoint with an invitation code (16 letters or digits, as the
// service issues them) provisions one mobile key on the phone, valid for a year; another code
// fails. Updating the endpoint completes while it is set up; unregistering removes it and its key.
// Scanning finds no reader.
package com.hid.origo.api

import android.content.Context
import java.util.Date

class OrigoMobileKeys private constructor() {

    private var initialized = false
    private var keys: List<OrigoMobileKey> = emptyList()

    fun initialize(context: Context) {
        initialized = true
    }

    fun isInitialized(): Boolean = initialized

    fun isEndpointSetupComplete(): Boolean = keys.isNotEmpty()

    /** Personalizes the endpoint with the invitation code: its key is provisioned, or the code is refused. */
    fun endpointSetup(callback: OrigoMobileKeysCallback, invitationCode: String?) {
        if (invitationCode == null || !invitationCode.matches(Regex("[A-Za-z0-9]{16}"))) {
            callback.handleMobileKeysTransactionFailed(OrigoMobileKeysException(ERROR_INVALID_INVITATION_CODE, "Invalid invitation code"))
            return
        }
        val cardNumber = (invitationCode.uppercase().hashCode().toLong() and 0xFFFFFFFL).toString()
        keys = listOf(OrigoMobileKey(cardNumber, "HID-$invitationCode", Date(System.currentTimeMillis() + YEAR_MS)))
        callback.handleMobileKeysTransactionCompleted()
    }

    /** Fetches the endpoint's keys from HID; fails while the endpoint is not set up. */
    fun endpointUpdate(callback: OrigoMobileKeysCallback) {
        if (keys.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(
                OrigoMobileKeysException(ERROR_SERVICE_UNAVAILABLE, "The endpoint is not set up")
            )
        } else {
            callback.handleMobileKeysTransactionCompleted()
        }
    }

    /** Removes the endpoint and its keys from the phone. */
    fun unregisterEndpoint(callback: OrigoMobileKeysCallback) {
        keys = emptyList()
        callback.handleMobileKeysTransactionCompleted()
    }

    fun listMobileKeys(): List<OrigoMobileKey> = keys

    fun startScanning() {}

    fun stopScanning() {}

    companion object {
        const val ERROR_SERVICE_UNAVAILABLE = 1
        const val ERROR_INVALID_INVITATION_CODE = 2
        private const val YEAR_MS = 365L * 24 * 60 * 60 * 1000

        private val instance = OrigoMobileKeys()

        @JvmStatic
        fun getInstance(): OrigoMobileKeys = instance
    }
}
