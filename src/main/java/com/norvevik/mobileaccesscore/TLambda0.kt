/*
 * Runnable that dispatches by classId to four jobs. It reports a BLE scan error from
 * OpenpathForegroundService once and tells a BleScanner listener a scan started. It also sends a
 * touring acknowledgement for a KSBLETelmetiaDevice and posts the work order comment scroll onto
 * the comment block's view queue.
 */
package com.norvevik.mobileaccesscore

import com.telmetia.core.scanning.BleScanner
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice
import com.dallanex.kastlesdk.telmetia.touring.KSTelmetiaTouringDataModel
import com.dallanex.kastlesdk.ble.`KSTelmetiaTouringController$$ExternalSyntheticLambda4`
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel
import com.dallanex.kastlesdk.storage.database.KSAppDatabase
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment

class TLambda0(val target: Any, val classId: Int) : Runnable {
    override fun run() {
        val target: Any = this.target
        when (classId) {
            0 -> {
                (target as OpenpathForegroundService.Callback).service.let { service ->
                    OpenpathLogging.d("handle ble scan error ${service.scanErrorHandled} ${service.eventHandler != null}")
                    // scanErrorHandled makes the report one-shot: the first run that finds an
                    // eventHandler sets the flag and notifies, and later runs return early. With
                    // no eventHandler the flag stays false, so a later run can still report.
                    if (service.scanErrorHandled) {
                        return
                    }
                    service.eventHandler?.let { eventHandler ->
                        service.scanErrorHandled = true
                        eventHandler.onBluetoothError(OpenpathResponse(OpenpathErrorCode.BLE_SCAN_ERROR.toError(service.applicationContext, null)))
                        service.onBleScanErrorReported()
                    }
                }
            }
            1 -> {
                (target as BleScanner).bleScanListener?.onStartScan(null)
            }
            2 -> {
                val readerId: Int = KSTelmetiaTouringDataModel.getInstance().readerData.getReaderId()
                val ksTelmetiaCredentialData: KSTelmetiaCredentialData? = KSTelmetiaTouringDataModel.getInstance().telmetiaCredentialsData
                val ksTourAckModel = KSTelmetiaTourAcknowledgementModel()
                ksTourAckModel.setInstId(KSAppPreference.getInstId())
                ksTourAckModel.setLockSerialNumber((target as KSBLETelmetiaDevice).getSerialNumber())
                ksTourAckModel.setNCLastLockConfigurationDate(Utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
                // When the credential data is null, the acknowledgement is sent without setting
                // configurationDone and without touching the database.
                if (ksTelmetiaCredentialData != null) {
                    val configurationRequired: Boolean = ksTelmetiaCredentialData.isConfigurationRequired()
                    // configurationDone copies isConfigurationRequired. When it is true, the
                    // stored flag for this reader is set to false, so the local record no longer
                    // marks it as needing configuration.
                    ksTourAckModel.setConfigurationDone(configurationRequired)
                    if (configurationRequired) {
                        DallanexLogger.i("KSTelmetiaTouringController", " invokeTouringAcknowledgementAPI :  isConfigurationRequired found true, marking flag false in local DB for reader ID : " + readerId)
                        val db: KSAppDatabase? = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext())
                        KSDatabaseUtil.updateTelmetiaTouringCredentialData(db, readerId, false)
                        // The database handle is closed right after the single update.
                        KSDatabaseUtil.closeDatabase(db)
                    }
                }
                KSTelmetiaTouringUtil.invokeTouringAcknowledgementAPI(ksTourAckModel, `KSTelmetiaTouringController$$ExternalSyntheticLambda4`(ksTourAckModel, 0))
            }
            else -> {
                val fragment = target as WorkOrderResidentDetailFragment
                // Runs the SLambda3 scroll case with classId 3 later, through the comment block's
                // message queue, instead of immediately.
                fragment.binding.commentLayout.clCommentBlock.post(SLambda3(fragment, 3))
            }
        }
    }
}
