/*
 * Runs one of two background jobs chosen by classId. With classId 0 it fetches door-code details
 * for each id in a list, one synchronous network call at a time, keeps the unit-type code of each,
 * and posts either every collected code or the first failure to a LiveData. With any other classId
 * it starts a BLE service. After a location-permission check it either starts the given Intent as
 * a foreground service or, on API 31 and above when the app screen is off or the start is refused,
 * schedules the service instead. The fields are untyped and cast per branch, so callers must pass
 * first, second and third in the roles each branch reads.
 */
package app.device

import android.app.ForegroundServiceStartNotAllowedException
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.sollarix.core.service.response.DoorCodeDetailResponse
import com.dallanex.kastlesdk.ble.KSBLEManager
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel
import com.dallanex.kastlesdk.ble.util.KSBLEUtil
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import retrofit2.Response

class DallanexRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int,
    private val third: Any
) : Runnable {

    override fun run() {

        when (classId) {
            0 -> {
                val dormaKabaList = first as List<Long>
                val liveData = second as MutableLiveData<Resource<List<DoorCodeDetail>?>>
                val repository = third as DeviceRepositoryImpl

                // Holds the collected unit codes in the order of the ids; an id whose response has
                // no UNIT entry adds nothing.
                val detailList = mutableListOf<DoorCodeDetail>()
                // Set by the first failure. Once it is set the loop stops, and the partial
                // detailList is not posted.
                var errorResource: Resource<List<DoorCodeDetail>?>? = null

                for (id in dormaKabaList) {
                    val doorCodeResponse: Response<List<DoorCodeDetailResponse>> = try {
                        // execute() blocks, so this must run off the main thread. The ids are
                        // fetched one after another, so three ids mean three sequential requests.
                        repository.accessManagementService.getDoorCodeDetails(id).execute()
                    } catch (exception: Exception) {
                        // An exception, such as a network failure, ends the whole job with an
                        // error carrying an empty list, even if earlier ids succeeded.
                        errorResource = Resource.error(
                            exception.message ?: "Unknown error",
                            emptyList(),
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                        break
                    }
                    val body = doorCodeResponse.body()
                    // A non-2xx response or a null body is also fatal, and the error body text, if
                    // any, becomes the message.
                    if (!doorCodeResponse.isSuccessful || body == null) {
                        val errorMessage = doorCodeResponse.errorBody()?.string()
                        errorResource = Resource.error(
                            errorMessage,
                            emptyList(),
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                        break
                    }

                    val doorCodes = body.map { DoorCodeDetail(it) }
                    // Only the first UNIT-type code for each id is kept; codes of other types are
                    // dropped.
                    val unitDoorCode = doorCodes.find { it.type == DoorCodeDetailType.UNIT }

                    if (unitDoorCode != null) {
                        detailList += unitDoorCode
                    }
                }
                // postValue is used because this runs on a background thread. With an empty id
                // list the loop is skipped and a success with an empty list is posted.
                liveData.postValue(errorResource ?: Resource.success(detailList))
            }

            else -> {
                first as KSBLEManager
                // On API 31 and above a foreground-service start from the background can throw, so
                // the app-screen flag decides between starting now and scheduling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        // Comparing with true treats a null permission result as not granted, so
                        // only the log line runs.
                        if (KSBLEUtil.hasLocationPermission(second as Context) == true) {
                            val isAppInForeground = KSBLEServiceDataModel.getInstance().isIsAppScreenOn
                            DallanexLogger.i(
                                KSBLEManager::class.java.simpleName,
                                "startService: Start foreground service" + "App is in foreground :: $isAppInForeground"
                            )

                            if (isAppInForeground) {
                                second.startForegroundService(third as Intent)
                            } else {
                                // With the app screen off, the service is scheduled instead of
                                // started directly.
                                KSBLEManager.scheduleImmediateService()
                            }
                        } else {
                            DallanexLogger.i(
                                KSBLEManager::class.java.simpleName,
                                "startService: location permission not granted"
                            )
                        }
                    } catch (e: ForegroundServiceStartNotAllowedException) {
                        DallanexLogger.e(
                            KSBLEManager::class.java.simpleName,
                            "startService: ForegroundServiceStartNotAllowedException: " + e.message
                        )

                        // If the system refuses the foreground start, this falls back to
                        // scheduling, the same as in the screen-off case.
                        KSBLEManager.scheduleImmediateService()
                    } catch (e: Exception) {
                        // Any other failure, including a failed cast of second or third, is only
                        // logged, and the service does not start.
                        DallanexLogger.e(
                            KSBLEManager::class.java.simpleName,
                            "startService: Exception: " + e.message
                        )

                    }
                } else {
                    try {
                        // Below API 31 there is no screen check and no scheduling fallback; the
                        // Intent is started directly once permission is granted.
                        if (KSBLEUtil.hasLocationPermission(second as Context) == true) {
                            DallanexLogger.i(
                                KSBLEManager::class.java.simpleName,
                                "startService: Start foreground service"
                            )
                            second.startForegroundService(third as Intent)
                        } else {
                            DallanexLogger.i(
                                KSBLEManager::class.java.simpleName,
                                "startService: location permission not granted"
                            )
                        }
                    } catch (e: Exception) {
                        DallanexLogger.e(
                            KSBLEManager::class.java.simpleName,
                            "startService: Exception: " + e.message
                        )

                    }
                }
            }
        }
    }
}
