/*
 * Turns the response of a door-code update request into a LiveData that reports whether the new
 * code took effect. On loading or success it records the start time, schedules NoResponseRunnable
 * on the main handler 20,000 ms later, and switches to the stored door-code detail for id, judged
 * by DoorCodeOrRoutineMapper in door-code mode. On error it writes the error straight to the
 * result LiveData. The success and timed-out flags are shared by reference with those two helpers.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.api.ApiError
import app.api.ApiLoading
import app.api.ApiResponse
import app.api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import timber.log.Timber

internal class DoorCodeUpdateMapper(
    private val repository: DeviceRepositoryImpl,
    private val id: Long,
    private val updateUnitDoorCodeSuccessLiveData: MutableLiveData<Resource<Boolean?>>,
    private val doorCodeUpdateSuccess: Ref.BooleanRef,
    private val newPinCode: String,
    private val doorCodeUpdateTimedOut: Ref.BooleanRef
) : Function<ApiResponse<ResponseBody?>, LiveData<Resource<Boolean?>>?> {
    override fun apply(apiResponse: ApiResponse<ResponseBody?>): LiveData<Resource<Boolean?>>? {
        var updateUnitDoorCodeSuccessListener: LiveData<Resource<Boolean?>>? =
            updateUnitDoorCodeSuccessLiveData
        when (apiResponse) {
            is ApiLoading, is ApiSuccess -> {
                // This start time is the base of the 20,000 ms timeout check in
                // DoorCodeOrRoutineMapper.
                val startTime = System.currentTimeMillis()
                Timber.e("Starting the no response runnable")
                repository.executorProvider.mainHandler.postDelayed(
                    NoResponseRunnable(
                        id,
                        updateUnitDoorCodeSuccessLiveData,
                        newPinCode,
                        doorCodeUpdateSuccess,
                        repository
                    ), 20000L
                )
                updateUnitDoorCodeSuccessListener = Transformations.switchMap(
                    repository.doorCodeDetailDao.getDoorCodeDetailLiveData(id),
                    DoorCodeOrRoutineMapper(
                        doorCodeUpdateTimedOut,
                        updateUnitDoorCodeSuccessLiveData,
                        doorCodeUpdateSuccess,
                        startTime
                    )
                )
            }
            is ApiError -> {
                // An error is set with setValue, so this must run on the main thread. The same
                // LiveData is returned, as it is for any response type not matched here.
                updateUnitDoorCodeSuccessLiveData.value = Resource.error(
                    apiResponse.message,
                    false,
                    apiResponse.errorCode
                )
            }
        }
        return updateUnitDoorCodeSuccessListener
    }

}
