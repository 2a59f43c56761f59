package com.garlero.riseliving.ui.resident.automation.sollarix

import com.sollarix.core.external.SollarixCore
import timber.log.Timber

/**
 * Logs how the Sollarix SDK's start ended; a failed start shows when the user is authorized.
 */
class InitializeSdkCallback : SollarixCore.InitializationCallback {
    override fun onSuccess() {
        Timber.d("SollarixHelper - initializeSDK - Initialization completed")
    }

    override fun onError(message: String) {
        Timber.e("SollarixHelper - initializeSDK - Initialization failed: $message")
    }
}
