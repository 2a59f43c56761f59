/*
 * Runs one of three jobs chosen by classId, and each job casts o to the type it expects, so a
 * caller must pair the two correctly or run fails with a ClassCastException. Job 0 saves a card
 * list to the database. Job 1 reads the stored touring data for a reader and delivers it on the
 * main thread. Any other value makes an activities list reload.
 */
package com.dallanex.kastlesdk.services.api.common

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.TelmetiaTourDataRunnable
import com.dallanex.kastlesdk.services.api.KSTelmetiaOfflineTourCredentialAPI
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity

class UtilsRunnable3(private val o: Any, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Stores the card list passed in as the payload
                if (DallanexManager.getInstance().appContext != null) {
                    // Each database job opens its own connection and closes it before leaving its
                    // branch.
                    val dbConnection = KSDatabaseUtil.getDatabaseInstance(
                        DallanexManager.getInstance().appContext
                    )
                    @Suppress("UNCHECKED_CAST")
                    KSDatabaseUtil.insertCardDetails(dbConnection, o as List<Nothing>)
                    KSDatabaseUtil.closeDatabase(dbConnection)
                }
            }

            1 -> {
                // Loads the stored touring credential and hands it back on the main thread
                val api = o as KSTelmetiaOfflineTourCredentialAPI
                val dbConnection = KSDatabaseUtil.getDatabaseInstance(
                    DallanexManager.getInstance().appContext
                )
                val telmetiaTouringData =
                    KSDatabaseUtil.getTelmetiaTouringDataByReaderId(dbConnection, api.mReaderId)
                // The connection is closed before the result is logged and posted, so the runnable
                // on the main thread never uses it.
                KSDatabaseUtil.closeDatabase(dbConnection)
                DallanexLogger.d(
                    "KSTelmetiaOfflineTourCredentialAPI",
                    "data fetched from database: " + Gson().toJson(telmetiaTouringData)
                )
                // TelmetiaTourDataRunnable runs on the main thread with the fetched data, which
                // may be null, and a null third argument.
                Handler(Looper.getMainLooper())
                    .post(TelmetiaTourDataRunnable(api, telmetiaTouringData, null))
            }

            else -> {
                val activity = o as ActivitiesListActivity
                // onRefresh is called only after numberOfPages is back at 1 and the refresh
                // indicator is on, so it sees both values.
                activity.numberOfPages = 1
                activity.binding.refreshLayout.isRefreshing = true
                activity.onRefresh()
            }
        }
    }
}
