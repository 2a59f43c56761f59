// Stand-in for the HID Origo mobile-keys SDK (not in the build): the callback of an endpoint
// transaction (setup, update, unregister).
package com.hid.origo.api

interface OrigoMobileKeysCallback {
    fun handleMobileKeysTransactionCompleted()

    fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?)
}
