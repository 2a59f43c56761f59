/*
 * This file follows the same classId dispatch on a cast target. Case 0 stops the third stopwatch
 * of an ElapsedTimer, and case 1 shows a tooltip. Case 2 sets proxy-notification retention on a
 * FirebaseMessaging instance and, when retention is on, fetches proxied notification data. Case 3
 * reads the three subscription lists from the local database and hands either the data or an error
 * to the fetch API's prepareAndSendResponse. Any other id scrolls a NestedScrollView to its
 * bottom. The object keeps no state of its own between runs.
 */
package com.norvevik.mobileaccesscore

import android.view.View
import androidx.appcompat.widget.TooltipCompatHandler
import androidx.core.widget.NestedScrollView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ProxyNotificationInitializer
import com.google.firebase.messaging.ProxyNotificationPreferences
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.KSFetchSubscriptionDataAPI
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSFetchSubscriptionListNetworkData
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import shared.SharedLambda26

// Runs one of several small tasks on the captured object, chosen by classId.
class ElapsedTimerLambda1(
    val target: Any, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val m = target as ElapsedTimer
                // Guarded like the other stop cases: stopping an already stopped timer adds
                // nothing. Otherwise the time since thirdTimerStartedAt is added, so a start at
                // 200 ms and a stop at 1200 ms adds 1000 ms.
                if (m.thirdTimerRunning) {
                    m.thirdTimerRunning = false
                    m.thirdTimerElapsed += System.currentTimeMillis() - m.thirdTimerStartedAt
                }
            }

            1 -> (target as TooltipCompatHandler).show(false)

            2 -> {
                val messaging = target as FirebaseMessaging
                val context = messaging.context
                // The proxy notification initializer runs with the messaging context before the
                // retention preference is written.
                ProxyNotificationInitializer.initialize(context)
                val shouldRetainProxyNotifications =
                    messaging.shouldRetainProxyNotifications()
                val gmsRpc = messaging.gmsRpc

                // The retention value read above is stored through gmsRpc, so the stored
                // preference and the check below come from the same messaging instance.
                ProxyNotificationPreferences.setProxyRetention(
                    context, gmsRpc,
                    shouldRetainProxyNotifications
                )
                // shouldRetainProxyNotifications is queried again here rather than reusing the
                // local value. Proxied data is requested only when it returns true, and the
                // success listener, SharedLambda26 with id 1, runs on the messaging init executor.
                if (messaging.shouldRetainProxyNotifications()) {
                    val proxiedNotificationData =
                        gmsRpc.rpc.getProxiedNotificationData()
                    proxiedNotificationData.addOnSuccessListener(
                        messaging.initExecutor,
                        SharedLambda26(
                            messaging,
                            1
                        )
                    )
                }
            }

            3 -> {
                val api = target as KSFetchSubscriptionDataAPI
                val supportSQLiteDatabase = KSDatabaseUtil.getDatabaseInstance(
                    DallanexManager.getInstance().appContext
                )
                // The response object is filled from the database. It is the same type that case 3
                // of ElapsedTimerLambda0 saves from a fetch.
                val data = KSFetchSubscriptionListNetworkData()

                data.enterpriseSubscriptions =
                    KSDatabaseUtil.getEnterPriseSubscriptions(supportSQLiteDatabase)

                data.readerInstSubscription =
                    KSDatabaseUtil.getReaderInstSubscriptions(supportSQLiteDatabase)
                data.institutionSubscriptions =
                    KSDatabaseUtil.getInstitutionSubscriptions(supportSQLiteDatabase)
                // Success needs only one of the three lists to be non-null and non-empty. For
                // example, empty enterprise and institution lists with one reader subscription
                // still send the data with a null error. Because && binds tighter than ||, each
                // null check pairs with its own isEmpty.
                if (data.enterpriseSubscriptions != null && !data.enterpriseSubscriptions
                        .isEmpty() || data.readerInstSubscription != null && !data
                        .readerInstSubscription.isEmpty() || data.institutionSubscriptions != null && !data
                        .institutionSubscriptions.isEmpty()
                ) {
                    api
                        .prepareAndSendResponse(
                            null, data
                        )
                } else {
                    // When all three lists are null or empty, a log line is written and the API
                    // receives error 9000 with null data.
                    DallanexLogger.i(
                        "loadDataFromDatabase",
                        "Any type Subscription not found from local database."
                    )
                    api
                        .prepareAndSendResponse(
                            Utils.prepareError(9000),
                            null
                        )
                }
                // The database is closed after either branch has sent its response.
                KSDatabaseUtil.closeDatabase(supportSQLiteDatabase)
            }

            else -> {
                // For any classId other than 0 to 3, target must be a NestedScrollView, which is
                // scrolled fully toward the bottom.
                val nestedScrollView = target as NestedScrollView
                nestedScrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }
}
