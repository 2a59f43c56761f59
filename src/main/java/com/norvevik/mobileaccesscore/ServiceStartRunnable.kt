/*
 * Runs one of three jobs chosen by classId, casting o to the type that job needs. Job 0 moves a
 * service into foreground mode through a fixed sequence of calls. Job 1 checks an elevator
 * building and floor choice against stored data, then sends it, queues it for later, or reports a
 * validation error. Any other value registers a lock listener on a view holder. When offline, job
 * 1 reports success at once, even though the queued work runs only later.
 */
package com.norvevik.mobileaccesscore

import androidx.fragment.app.`FragmentManager$$ExternalSyntheticOutline1`
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.services.api.ElevatorPreferenceRunnable
import com.dallanex.kastlesdk.services.api.KSSetElevatorPreferencesApi
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceResponse
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData
import com.dallanex.kastlesdk.worker.KSSetElevatorPreferenceWorker
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class ServiceStartRunnable(private val o: Any, private val classId: Int) :
    Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val openpathForegroundService = o as OpenpathForegroundService
                // resetSession runs first and release runs last, with every other foreground step
                // between them.
                openpathForegroundService.resetSession()
                OpenpathLogging.d("foreground")
                openpathForegroundService.isForeground = true
                openpathForegroundService.startMqttConnection()
                openpathForegroundService.prepareChannels()
                openpathForegroundService.syncData()
                openpathForegroundService.setConnectionMode(ConnectionMonitor.ConnectionMode.FOREGROUND)
                try {
                    val jSONObject2 = JSONObject()
                    // isForeground was set to true above, so the published foregroundStatus event
                    // always carries true. A JSON failure is logged and the remaining steps still
                    // run.
                    jSONObject2.put("foreground", openpathForegroundService.isForeground)
                    openpathForegroundService.publishEvent("foregroundStatus", jSONObject2)
                } catch (e: JSONException) {
                    OpenpathLogging.e("json error", e)
                }
                openpathForegroundService.scheduleTasks()
                openpathForegroundService.startForegroundTimers()
                openpathForegroundService.refreshForegroundState()
                openpathForegroundService.registerCallbacks()
                openpathForegroundService.registerListeners()
                openpathForegroundService.updateNotification()
                openpathForegroundService.release()
            }

            1 -> {
                val kSSetElevatorPreferencesApi = o as KSSetElevatorPreferencesApi
                val elevatorFloor = kSSetElevatorPreferencesApi.mElevatorFloor
                val elevatorBuilding = kSSetElevatorPreferencesApi.mElevatorBuilding
                // z becomes true only when both ids are present and the stored data holds the
                // building and a floor with the same floor id under that building.
                var z = false
                if (elevatorBuilding != null && elevatorFloor != null && elevatorBuilding.buildingId != null && elevatorFloor.floorId != null) {
                    val database = `FragmentManager$$ExternalSyntheticOutline1`.m()
                    if (database != null) {
                        val elevatorFloorData = KSDatabaseUtil.getElevatorFloorData(database)
                        val elevatorBuildingData = KSDatabaseUtil.getElevatorBuildingData(database)
                        if (elevatorBuildingData != null && elevatorBuildingData.isNotEmpty() && elevatorFloorData != null && elevatorFloorData.isNotEmpty()) {
                            val it: Iterator<KSElevatorBuildingData> = elevatorBuildingData.iterator()
                            // Only the first stored building with a matching id is checked: the
                            // outer loop stops after scanning floors for it, whether or not a
                            // floor matched.
                            while (true) {
                                if (!it.hasNext()) {
                                    break
                                } else if (it.next().buildingId.equals(elevatorBuilding.buildingId)) {
                                    val it2: Iterator<KSElevatorFloorData> = elevatorFloorData.iterator()
                                    while (true) {
                                        if (!it2.hasNext()) {
                                            break
                                        } else {
                                            val elevatorFloorData2 = it2.next()
                                            // Example: a stored floor 7 under building 4 lets
                                            // building 4 with floor 7 pass, but building 5 with
                                            // floor 7 fails even if building 5 is stored.
                                            if (elevatorFloorData2.floorId.equals(elevatorFloor.floorId) && elevatorFloorData2.buildingId.equals(elevatorBuilding.buildingId)) {
                                                z = true
                                                break
                                            }
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                    KSDatabaseUtil.closeDatabase(database)
                }
                if (z) {
                    if (!Utils.isNetworkAvailable()) {
                        // When offline, the caller gets the success message with an empty response
                        // on a new thread right away, and the update itself is left to background
                        // work.
                        val Builder = KSSetElevatorFloorPreferenceResponse()
                        Thread(
                            ElevatorPreferenceRunnable(
                                kSSetElevatorPreferencesApi,
                                DallanexManager.getInstance().appContext.getString(com.dallanex.kastlesdk.R.string.message_set_elevator_preference_success),
                                Builder
                            )
                        ).start()
                        val gson = Gson()
                        val jsonBuilding = gson.toJson(elevatorBuilding)
                        val jsonFloor = gson.toJson(elevatorFloor)
                        // The building and floor reach the worker as JSON strings under the keys
                        // ElevatorBuilding and ElevatorFloor.
                        val build = Data.Builder().putString("ElevatorBuilding", jsonBuilding)
                            .putString("ElevatorFloor", jsonFloor).build()
                        val build2 = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                        // Unique work named KSSetElevatorPreferencesApi with REPLACE means a newer
                        // offline choice replaces any queued one. The work runs only with a
                        // network connection, and WorkManager raises the zero period to its
                        // minimum interval.
                        WorkManager.getInstance(DallanexManager.getInstance().appContext)
                            .enqueueUniquePeriodicWork(
                                "KSSetElevatorPreferencesApi",
                                ExistingPeriodicWorkPolicy.REPLACE,
                                PeriodicWorkRequest.Builder(
                                    KSSetElevatorPreferenceWorker::class.java,
                                    0,
                                    TimeUnit.SECONDS
                                )
                                    .setInputData(build)
                                    .setConstraints(build2).build()
                            )
                    } else {
                        // When online, the prepared request is sent directly. If none was
                        // prepared, nothing is sent and no response is produced here.
                        val gsonRequest = kSSetElevatorPreferencesApi.mGsonRequest
                        gsonRequest?.execute()
                    }
                } else {
                    // Missing ids, no database, empty stored lists or no match all end here with
                    // error 9004 and the invalid-data message.
                    val kSServiceError = Utils.prepareError(
                        9004, DallanexManager.getInstance().appContext.getString(com.dallanex.kastlesdk.R.string.error_validation_elevator_preference_invalid_data)
                    )
                    kSSetElevatorPreferencesApi.prepareAndSendResponse(kSServiceError, null)
                }
            }

            else -> {
                (o as SaltoViewHolder).addSaltoLockListener()
            }
        }
    }
}
