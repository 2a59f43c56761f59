/*
 * Reacts to each residency ID resource: on success it starts loading preference defaults on the
 * network executor, and on error it publishes an error with an empty list. In every case it
 * returns the same LiveData, so the caller keeps observing one object that the background task or
 * the error branch fills in.
 */
package app.async

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.NotificationPreference
import api.ApiResponse
import kotlin.jvm.internal.Ref

class PreferencesLoadMapper constructor(private val data: MutableLiveData<Resource<List<NotificationPreference>>>, private val repository: NotificationRepository, private val defaultsLoaded: Ref.BooleanRef, private val apiResponse: ApiResponse<*>) : Function<Resource<Long?>, LiveData<Resource<List<NotificationPreference>>>?> {
    override fun apply(input: Resource<Long?>): LiveData<Resource<List<NotificationPreference>>>? {
        val residencyId = input.data
        // A SUCCESS with null data falls through like any other non-error status: nothing is
        // posted and data keeps its previous value.
        if (input.status == Status.SUCCESS && residencyId != null) {
            // We have the residency ID, so hand the work off to the defaults task.
            repository.appExecutors.networkIO().execute(DefaultsFetchTask(defaultsLoaded, repository, data, apiResponse, residencyId))
        } else if (input.status == Status.ERROR) {
            // Loading the residency ID failed, so return an error resource.
            data.setValue(Resource.Companion.error(input.message, emptyList(), input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
        }
        return data
    }
}
