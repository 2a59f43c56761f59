/*
 * This file uses the same classId dispatch. Case 0 stops the first stopwatch of an ElapsedTimer.
 * Case 1 disconnects a GATT connection, waits 200 ms, then closes it. Any other id stores a
 * preference model and runs two follow-up preference steps.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothGatt
import com.dallanex.kastlesdk.logging.KSLogger
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil

// Runs one of several small tasks on the captured object, chosen by classId.
class ElapsedTimerLambda4(
    val target: Any, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val m = target as ElapsedTimer
                // Guarded, so a second stop adds nothing; otherwise the time since
                // firstTimerStartedAt is added to firstTimerElapsed.
                if (m.firstTimerRunning) {
                    m.firstTimerRunning = false
                    m.firstTimerElapsed += System.currentTimeMillis() - m.firstTimerStartedAt
                }
            }

            1 -> {
                val bluetoothGatt = target as BluetoothGatt
                // The 200 ms sleep happens on the calling thread, between disconnect and close.
                bluetoothGatt.disconnect()
                try {
                    Thread.sleep(200L)
                } catch (e: Exception) {
                    KSLogger.exception(
                        null,
                        "com.dallanex.kastlesdk.telmetia.servercommand.KSTelmetiaNoTourGattCallback",
                        e
                    )
                    // If the sleep is interrupted, the exception is logged and the thread's
                    // interrupt flag is restored. close still runs afterwards.
                    Thread.currentThread().interrupt()
                }
                bluetoothGatt.close()
            }

            else -> {
                // The preference model is saved first, then synced into the BLE model, then
                // processed as global data, in that order.
                KSUserPreferenceUtil.savePreferenceInDataBase(
                    (target as KSGetAppPreferenceApi).userPreferenceDataModel
                )
                KSUserPreferenceUtil.syncPreferencesInBLEModel()
                KSUserPreferenceUtil.processUserPreferenceGlobalData()
            }
        }
    }
}
