/*
 * Wraps one of three captured calls behind the Function and Continuation interfaces, chosen by the
 * integer tag each constructor stores. The favorite and feature-trigger forms serve apply, which
 * maps an API result onto a MutableLiveData and may queue background work; the ConfigFetchHandler
 * form serves then. Stored arguments are cast back to the chosen branch's types, so each form must
 * be used through its own method.
 */
package app.account

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import account.CSyntheticLambda5
import app.api.ApiLoading
import app.api.ApiResponse
import app.routine.livedata.ASyntheticLambda34
import app.routine.livedata.FeatureTriggerRepository
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

class DSyntheticLambda1
/**
 * arg0 to arg2 hold the chosen branch's captured values and are cast back to their real types on
 * each call.
 */
private constructor(private val classId : Int, private val arg0 : Any?, private val arg1 : Any?, private val arg2 : Long) :
    `Continuation`<Any?, Any?>,
    `Function`<Any?, Any?> {
    constructor(l : Long, mutableLiveData : MutableLiveData<Any?>,
                 repository : FeatureTriggerRepository) :
        this(
            2,
            mutableLiveData,
            repository,
            l
        )

    constructor(mutableLiveData : MutableLiveData<Any?>, favoriteRepository :
    FavoriteRepository, id : Long) :
        this(
            0,
            mutableLiveData,
            favoriteRepository,
            id
        )

    // Tag 1 keeps the map in arg1 and the Long in arg2, swapping their order from this signature.
    constructor(handler : ConfigFetchHandler, value : Long, map : HashMap<String, String?>?) :
        this(
            1,
            handler,
            map,
            value
        )

    override fun apply(runner : Any?) : Any? {
        // Every classId other than 0 is handled as a routine deletion result
        if (classId != 0) {
            val resource = runner as ApiResponse<*>?
            val mutableLiveData = arg0 as MutableLiveData<Any?>
            val repository = arg1 as FeatureTriggerRepository
            val value = resource is ApiLoading<*>
            // Only a loading response queues ASyntheticLambda34 with the stored Long; the LiveData
            // then gets true for loading and false for any other response.
            if (value) {
                repository.executors.backgroundExecutor().execute(ASyntheticLambda34(repository, arg2))
            }
            mutableLiveData.value = value
            return mutableLiveData
        }
        val resource = runner as Resource<Long>
        val mutableLiveData = arg0 as MutableLiveData<Any?>
        val favoriteRepository = arg1 as FavoriteRepository
        val id = resource.data
        // A success with a non-null id leaves the value untouched and hands the repository, id,
        // stored Long and LiveData to CSyntheticLambda5 on the background executor.
        return if (resource.status == Status.SUCCESS && id != null) {
            favoriteRepository.executors.backgroundExecutor()
                .execute(CSyntheticLambda5(favoriteRepository, id, arg2, mutableLiveData))
            mutableLiveData
        } else if (resource.status == Status.ERROR) {
            mutableLiveData.value = false
            mutableLiveData
        } else {
            mutableLiveData
        }
    }

    override fun then(data : Task<Any?>) : Any? {
        val arg = arg0 as ConfigFetchHandler
        val keysAndHeaders = arg1 as HashMap<String, String?>?
        return arg.fetchIfCacheExpiredAndNotThrottled(data as Task<ConfigContainer>, arg2, keysAndHeaders)
    }
}
