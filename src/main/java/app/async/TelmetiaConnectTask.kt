/*
 * Decides, for an authorized BLE reader, whether to unlock at once or to configure the reader
 * first. Readers that don't need the touring process are unlocked directly. Otherwise the touring
 * record stored for the reader ID is loaded from the local database, and the reader is unlocked
 * only when touring is completed and that record exists without needing configuration. Without an
 * app context, the reader is configured.
 */
package app.async

import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice
import com.dallanex.kastlesdk.ble.KSTelmetiaTouringController
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine
import com.dallanex.kastlesdk.ble.model.KSBLEDevice
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil

class TelmetiaConnectTask(private val engine: KSBLEServiceEngine, private val device: KSBLEDevice) : Runnable {

    override fun run() {
        val reader = device.authorizeReader
        DallanexLogger.i(TAG, "------------**** CONNECT TELMETIA READER ****------------")
        DallanexLogger.i(
            TAG, "Reader Id : " + reader.readerId + " Reader Serial Number : " + reader.serialNumber
                    + " Reader Number : " + reader.readerNumber + " Reader Type : " + reader.readerType
        )

        if (KSTelmetiaTouringUtil.shouldStartTouringProcess(reader)) {
            val appContext = DallanexManager.getInstance().appContext
            if (appContext != null) {
                val db = KSDatabaseUtil.getDatabaseInstance(appContext)
                val isTouringCompleted = KSTelmetiaTouringUtil.isTouringCompletedForReader("" + device.authorizeReader.readerId)
                val telmetiaTouringEntity = KSDatabaseUtil.getTelmetiaTouringDataByReaderId(db, device.authorizeReader.readerId)
                // The database is opened only for this one lookup and is closed before any of the
                // decisions below.
                KSDatabaseUtil.closeDatabase(db)
                val isValidTouringForReader = KSTelmetiaTouringController.getInstance().isValidCredentialsTourDataExists(telmetiaTouringEntity)

                DallanexLogger.i(
                    TAG, " connectTelmetiaDevice :  isTouringCompleted : $isTouringCompleted"
                )
                if (telmetiaTouringEntity != null) {
                    DallanexLogger.i(
                        TAG,
                        " connectTelmetiaDevice :  isConfigurationRequired : " + telmetiaTouringEntity.isConfigurationRequired
                    )
                }
                // First route to unlocking: touring completed, a record present that needs no
                // configuration, and the user is not a prospect lease holder; valid credential
                // tour data is not checked here.
                if (isTouringCompleted && telmetiaTouringEntity != null && !telmetiaTouringEntity.isConfigurationRequired && !KSTelmetiaTouringUtil.isProspectLeaseHolder()) {
                    engine.unlockTelmetiaLocks(device)
                } else if (isTouringCompleted && isValidTouringForReader && telmetiaTouringEntity != null && !telmetiaTouringEntity.isConfigurationRequired) {
                    // Reached when the first route failed, for example for a prospect lease
                    // holder: valid credential tour data for the reader lets the same unlock go
                    // ahead.
                    engine.unlockTelmetiaLocks(device)
                } else {
                    // The cast throws ClassCastException if the device is not a
                    // KSBLETelmetiaDevice.
                    engine.configureTelmetiaReader(device as KSBLETelmetiaDevice?)
                }
            } else {
                engine.configureTelmetiaReader(device as KSBLETelmetiaDevice?)
            }
        } else {
            engine.unlockTelmetiaLocks(device)
        }
    }

    /**
     * The tag is the engine class's simple name, so these log lines appear under the engine's tag.
     */
    private val TAG = KSBLEServiceEngine::class.java.simpleName
}
