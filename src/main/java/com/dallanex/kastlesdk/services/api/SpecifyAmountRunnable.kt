/*
 * Whatever classId is, casts target to SpecifyAmountActivity and requests the processing fee only
 * when the activity reports that the fee API should be called.
 */
package com.dallanex.kastlesdk.services.api

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity

class SpecifyAmountRunnable(private val target: Any, private val classId: Int):Runnable {
    override fun run() {
        when (classId) {
            else -> {
                val activity = target as SpecifyAmountActivity
                if (activity.shouldCallProcessingFeeApi()) activity.getProcessingFee()
            }
        }
    }
}
