/*
 * Runs one action chosen by classId. A value of 1 passes a KSCardHolderData to
 * KSBLEUtil.clearUserData, 2 updates a HidHelper's endpoint, and any other value hides a
 * CallActivity's logo view. Each branch casts target without checking, so its type must match the
 * classId.
 */
package com.dallanex.nfcsdk

import com.dallanex.kastlesdk.ble.util.KSBLEUtil
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity

internal class KSNfcManagerRunnable(private val target: Any, private val classId: Int): Runnable {
    override fun run() {
        when (classId) {
            1 -> {
                KSBLEUtil.clearUserData(target as KSCardHolderData)
            }
            2 -> {
                val hidHelper = target as HidHelper
                hidHelper.updateEndpoint()
            }
            else -> {
                val callActivity = target as CallActivity
                val logo = callActivity.binding.ivLogo
                logo.gone()
            }
        }
    }

}
