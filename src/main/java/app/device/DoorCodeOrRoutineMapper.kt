/*
 * Acts as a switchMap function in one of two modes, fixed by the constructor used. Door-code mode
 * watches the stored door-code detail after an update request: a non-null detail reports success,
 * and a null detail arriving 20 seconds or more after time reports a timeout. Routine mode waits
 * for a Boolean resource and, on success, switches to the routine-action LiveData from the trigger
 * repository, or writes an error on failure. The BooleanRef flags are shared by reference with the
 * caller, and DoorCodeUpdateMapper also hands the success flag to NoResponseRunnable.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.routine.livedata.FeatureTriggerRepository
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class DoorCodeOrRoutineMapper : Function<Any?, LiveData<Resource<Boolean?>>> {
    private val classId: Int
    private val liveData: MutableLiveData<Resource<Boolean?>>
    private val first: Any
    private val second: Any
    private val time: Long

    /**
     * In door-code mode (classId 0), first is the timed-out flag, second is the success flag, and
     * time is the request start in epoch milliseconds.
     */
    constructor(
        updateTimedOut: Ref.BooleanRef,
        liveData: MutableLiveData<Resource<Boolean?>>,
        updateSuccess: Ref.BooleanRef,
        time: Long
    ) {
        this.classId = 0
        this.first = updateTimedOut
        this.liveData = liveData
        this.second = updateSuccess
        this.time = time
    }

    /**
     * In routine mode (classId 1), first is the trigger repository and second is the routine whose
     * id is submitted.
     */
    constructor(
        liveData: MutableLiveData<Resource<Boolean?>>,
        feature: FeatureTriggerRepository,
        routine: RoutineWithTriggersAndActions,
        time: Long
    ) {
        this.classId = 1
        this.liveData = liveData
        this.first = feature
        this.second = routine
        this.time = time
    }

    override fun apply(input: Any?): LiveData<Resource<Boolean?>> {
        return if (classId != 0) {
            // This local variable shadows the field. It is replaced by the routine-action LiveData
            // on success, while an error is written to the field through this.liveData, and that
            // same LiveData is returned.
            var liveData: LiveData<Resource<Boolean?>> = liveData
            val resource: Resource<Boolean?> = input as Resource<Boolean?>
            val repository = first as FeatureTriggerRepository
            val isSuccess = resource.data
            // A success with null data falls through, as does loading, and the unchanged LiveData
            // is returned.
            if (resource.status == Status.SUCCESS && isSuccess != null) {
                // submitRoutineAction is called on every successful emission, so a repeated
                // success submits again.
                liveData = repository.submitRoutineAction((second as RoutineWithTriggersAndActions).routine.id, time)
            } else if (resource.status == Status.ERROR) {
                this.liveData.value = Resource.error(
                    resource.message,
                    false,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            liveData
        } else {
            val detail = input as DoorCodeDetail?
            val isDoorCodeUpdated: Ref.BooleanRef = first as Ref.BooleanRef
            val isDoorCodeUpdateSuccess: Ref.BooleanRef = second as Ref.BooleanRef
            Timber.e("In the door code detail response")
            Timber.e(detail.toString())
            // Once the timed-out flag is set, later detail emissions are ignored. A successful
            // detail sets only the success flag, so a later non-null detail posts success again.
            if (!isDoorCodeUpdated.element) {
                var normalResponseResource: Resource<Boolean?>? = null
                // For example, with time = 1,000,000 ms a null detail at 1,015,000 posts nothing,
                // while one at 1,020,000 or later sets the timed-out flag and posts the error.
                if (detail != null) {
                    isDoorCodeUpdateSuccess.element = true
                    normalResponseResource = Resource.success(
                        true
                    )
                } else if (System.currentTimeMillis() >= 20000L + time) {
                    /*
                    If the timeout has been exceeded, then update LiveData with the error that it timed out
                     */
                    isDoorCodeUpdated.element = true
                    normalResponseResource = Resource.error(
                        "Door code update timed out",
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                if (normalResponseResource != null) {
                    // postValue allows any calling thread, and nothing is posted when neither the
                    // success nor the timeout case applied.
                    liveData.postValue(normalResponseResource)
                }
            }
            liveData
        }
    }
}
