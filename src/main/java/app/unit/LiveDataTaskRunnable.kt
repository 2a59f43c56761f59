/*
 * Background job whose behaviour is set by the constructor that built it: the GuestRepository
 * constructor sets classId 0, and the FeatureTriggerRepository constructor sets classId 1. Mode 0
 * posts the locally stored guest for id. Mode 1 looks up a motion trigger for id and, if none is
 * found, creates one through the trigger API and then posts the resulting resource. Every result
 * goes out through postValue, so run can execute off the main thread.
 */
package app.unit

import androidx.lifecycle.MutableLiveData
import app.routine.livedata.FeatureTriggerRepository
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.request.FeatureTypeTriggerBody
import com.sollarix.core.service.response.FeatureTypeTriggerResponse
import retrofit2.Response
import timber.log.Timber

class LiveDataTaskRunnable : Runnable {
    private val classId: Int
    private val id: Long
    private val repository: Any
    private val liveData: MutableLiveData<Any>

    constructor(id: Long, liveData: MutableLiveData<Any>, repository: GuestRepository) {
        this.classId = 0
        this.id = id
        this.liveData = liveData
        this.repository = repository
    }

    constructor(id: Long, liveData: MutableLiveData<Any>, repository: FeatureTriggerRepository) {
        this.classId = 1
        this.id = id
        this.liveData = liveData
        this.repository = repository
    }

    override fun run() {
        when(classId) {
            0 -> liveData.postValue((repository as GuestRepository).localSource.getGuest(id))
            else -> {
                var triggerResource: Resource<Long>? = (repository as FeatureTriggerRepository).findMotionTrigger(id)
                // Creation happens only when the lookup returns null; any non-null resource, even
                // an error, is posted as it is.
                if (triggerResource == null) {
                    val response: Response<FeatureTypeTriggerResponse>
                    try {
                        // execute is a blocking Retrofit call, so this job must not run on the
                        // main thread.
                        response = repository.triggerApi.createTrigger(FeatureTypeTriggerBody(id, "motion", 1.0f, false, "EQ")).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error creating feature type trigger for motion: ")
                        // A network or conversion failure posts Resource.a with the exception
                        // message and returns, so nothing else is posted.
                        liveData.postValue(Resource.a(e.message, id, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                        return
                    }
                    // Any 2xx status yields Resource.b(id) without reading the body; any other
                    // status yields Resource.a with a fixed message.
                    triggerResource = if (response.isSuccessful) Resource.b(id)
                    else Resource.a(
                        "Unknown error while creating triggers for motion routine.",
                        id, SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                liveData.postValue(triggerResource)
            }
        }


    }
}
