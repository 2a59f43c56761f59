/*
 * Updates shared HidHelper state when the Origo endpoint setup transaction finishes. On success
 * with an active dataManager, it records the setup, completes it on the facade, saves the card
 * code and posts a success state. Failure, or an inactive dataManager, sets hidState back to
 * "IDEAL".
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.os.Handler
import android.os.Looper
import com.hid.origo.api.OrigoMobileKeysCallback
import com.hid.origo.api.OrigoMobileKeysException

class OrigoMobileKeysEndPointSetupCallback(private val helper: HidHelper) : OrigoMobileKeysCallback {

    override fun handleMobileKeysTransactionCompleted() {
        helper.logHidInfo("origoMobileKeysEndPointSetupCallback - endpointSetup, handleMobileKeysTransactionCompleted")
        // A null dataManager counts as inactive, so it ends in "IDEAL" and posts nothing.
        if (helper.dataManager?.isActive() == true) {
            helper.hidState = "END_POINT_SETUP"
            helper.dataManager?.setHidEndPointSetup(true)
            // Stop only when the SDK exists but is not initialized yet
            if(helper.origoMobileKeysFactory?.isInitialized() != false) {
                helper.mobileKeysApiFacade?.onEndpointSetUpComplete()
                if (helper.mobileKeysApiFacade?.isEndpointSetUpComplete == true) {
                    helper.dataManager?.setHidCardCodeExist(true)
                    // The lambda reads isActive and cardCodeGeneratedManually when it runs,
                    // endPointFetchDelay milliseconds later on the main thread, not now.
                    Handler(Looper.getMainLooper()).postDelayed({
                        helper.broadcastHidInitialization(false, "informingServiceToFetchEndPoints - "+ helper.dataManager?.isActive()
                            + ", cardCodeGeneratedManually "+ helper.cardCodeGeneratedManually)
                    }, helper.endPointFetchDelay)
                }
                helper.saveHidCardCode()

                // postValue lets this callback run off the main thread.
                helper.hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_SUCCESS")
            }
        } else {
            helper.hidState = "IDEAL"
        }
    }

    override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
        helper.logHidInfo("origoMobileKeysEndPointSetupCallback - endpointSetup, handleMobileKeysTransactionFailed, errCode: ${origoMobileKeysException?.errorCode}, errMessage: ${origoMobileKeysException?.message}")
        // Failure shows the SDK message, which may be null, to the user.
        helper.activityInstance?.showSnackBarMessage(origoMobileKeysException?.message)

        helper.hidState = "IDEAL"
        helper.hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_ERROR")
    }
}
