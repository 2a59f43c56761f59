package app.async

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.notification.NotificationPreference
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import kotlin.jvm.internal.Ref

/**
 * Mapper from an ApiResponse to a LiveData Resource containing a list of NotificationPreferences.
 *
 * @property data LiveData that receives the resulting Resource.
 * @property repository NotificationRepository instance used to retrieve the current residency ID.
 */
class ResidencyPreferencesMapper constructor(private val repository: NotificationRepository, private val data: MutableLiveData<Resource<List<NotificationPreference>>>) : Function<ApiResponse<*>, LiveData<Resource<List<NotificationPreference>>>> {

    /**
     * Success switches to the current residency ID stream. An error sets an empty-list error
     * resource. Any other response returns data unchanged.
     */
    override fun apply(apiResponse: ApiResponse<*>) : LiveData<Resource<List<NotificationPreference>>>? {
        return when (apiResponse) {
            is ApiSuccess -> {
                // A successful response was received; continue once the current residency ID is known.
                val defaultsLoaded = Ref.BooleanRef()
                // One BooleanRef is shared across every residency ID emission, so each
                // DefaultsFetchTask started from it sees the same flag.
                Transformations.switchMap(repository.residencyRepository.getCurrentResidencyId(), PreferencesLoadMapper(data, repository, defaultsLoaded, apiResponse))
            }
            is ApiError -> {
                // API call failed, we can go ahead and return an error now.
                data.setValue(Resource.Companion.error(apiResponse.errorMessage, emptyList(), SollarixErrorCode.UNKNOWN_ERROR_CODE))
                // setValue must run on the main thread.
                data
            }
            else -> data
        }
    }
}
