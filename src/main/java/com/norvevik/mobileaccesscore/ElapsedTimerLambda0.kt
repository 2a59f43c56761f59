/*
 * Each case casts target to the one type it expects, so pairing a target with the wrong classId
 * fails with ClassCastException at run time. Case 0 stops the fourth stopwatch of an ElapsedTimer.
 * Cases 1 and 2 reset a device and halt a scanner. Case 3 stamps fetched reader subscriptions with
 * the primary cardholder and saves all three subscription lists. Any other id forwards a close
 * notification to an event-source handler. Nothing is kept in this object between runs.
 */
package com.norvevik.mobileaccesscore

import com.telmetia.accesssdk.actions.AlPlatinumDevice
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.telmetia.KSBLETelmetiaScanner
import com.dallanex.kastlesdk.telmetia.KSOfflineLockManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSFetchSubscriptionListNetworkData
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.launchdarkly.eventsource.AsyncEventHandler

// Runs one of several small tasks on the captured object, chosen by classId.
class ElapsedTimerLambda0(
    val target: Any, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val m = target as ElapsedTimer
                // The running check makes a second stop do nothing, so time is never added twice.
                // For example, a timer started at 1000 ms and stopped at 4500 ms adds 3500 ms to
                // fourthTimerElapsed.
                if (m.fourthTimerRunning) {
                    m.fourthTimerRunning = false
                    m.fourthTimerElapsed += System.currentTimeMillis() - m.fourthTimerStartedAt
                }
            }

            1 -> (target as AlPlatinumDevice).resetState(true)

            2 -> {
                val bleTelmetiaScanner = target as KSBLETelmetiaScanner
                DallanexLogger.i(
                    "KSBLETelmetiaScanner",
                    "Request to stop telmetia scanning"
                )
                // The offline lock manager is created lazily from the scanner's CMS data, so the
                // cancelScan call below has an instance even if none was built before.
                if (bleTelmetiaScanner.mOfflineLockManager == null) {
                    bleTelmetiaScanner.mOfflineLockManager =
                        KSOfflineLockManager(bleTelmetiaScanner.telmetiaCMSData)
                }
                // The scan flag and start time are reset whether or not a scan was actually
                // running.
                bleTelmetiaScanner.mScanningInProgress = false
                bleTelmetiaScanner.mLastScannedStartTime = 0
                bleTelmetiaScanner.mOfflineLockManager.cancelScan()
            }

            3 -> {
                // This one database handle is shared by every read and save in this case and is
                // closed only after the last save.
                val supportSQLiteDatabase = KSDatabaseUtil.getDatabaseInstance(
                    DallanexManager.getInstance().application
                )
                val userData = KSDatabaseUtil.getCardholderData(
                    supportSQLiteDatabase,
                    KSAppPreference.getPrimaryUserCardHolderId()
                )
                val response = target as KSFetchSubscriptionListNetworkData
                val readerInstSubscription =
                    response.readerInstSubscription

                // Reader subscriptions take the primary cardholder's ID before saving. A null or
                // empty list skips the loop but is still passed to saveReaderInstSubscriptionsData
                // below.
                if (readerInstSubscription != null && !readerInstSubscription.isEmpty()) {
                    for (model in readerInstSubscription) {
                        model.cardholderID = userData.cardholderID
                    }
                }

                // insert into Local Database
                KSDatabaseUtil.saveInstitutionSubscription(
                    supportSQLiteDatabase,
                    response.institutionSubscriptions
                )
                // Enterprise and reader subscriptions are saved together with the looked-up
                // cardholder record; institution subscriptions above are saved without it.
                KSDatabaseUtil.saveCardholderEnterpriseSubscriptions(
                    supportSQLiteDatabase, userData,
                    response.enterpriseSubscriptions
                )
                KSDatabaseUtil.saveReaderInstSubscriptionsData(
                    supportSQLiteDatabase,
                    userData, readerInstSubscription
                )
                KSDatabaseUtil.closeDatabase(supportSQLiteDatabase)
            }

            else -> {
                // Any classId other than 0 to 3 lands here. An exception thrown by onClosed is
                // passed to handleUnexpectedError instead of escaping run.
                val asyncEventHandler = target as AsyncEventHandler
                try {
                    asyncEventHandler.eventSourceHandler.onClosed()
                } catch (e: Exception) {
                    asyncEventHandler.handleUnexpectedError(e)
                }
            }
        }
    }
}
