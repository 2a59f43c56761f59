/*
 * Converts a door-access list API response into a Resource written to the MutableLiveData held as
 * target. Used as a cancel listener instead, it cancels target as a fragment special-effects
 * operation. The runtime type of target must match the role in use.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.core.os.CancellationSignal
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.MutableLiveData
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.saltosvn.SaltoSvnDoorAccess
import com.sollarix.core.service.response.SaltoSvnDoorAccessResponse

class DoorAccessListMapper(private val target: Any) :
    Function<ApiResponse<List<SaltoSvnDoorAccessResponse>>, MutableLiveData<Resource<List<SaltoSvnDoorAccess>>>>,
    CancellationSignal.OnCancelListener {
    override fun apply(apiResponse: ApiResponse<List<SaltoSvnDoorAccessResponse>>): MutableLiveData<Resource<List<SaltoSvnDoorAccess>>> {
        val liveData = target as MutableLiveData<Resource<List<SaltoSvnDoorAccess>>>
        val resource: Resource<List<SaltoSvnDoorAccess>>
        // On success each item is mapped to a domain object. On error an empty list is kept along
        // with the message and code. Any other response type returns the LiveData without a new
        // value.
        when (apiResponse) {
            is ApiSuccess -> {
                resource = Resource.success(apiResponse.data.map { SaltoSvnDoorAccess(it) })
            }
            is ApiError -> {
                resource = Resource.error(apiResponse.message, emptyList(), apiResponse.errorCode)
            }
            else -> return liveData
        }
        // setValue is used, so apply must be called on the main thread.
        liveData.value = resource
        return liveData
    }

    override fun onCancel() {
        (target as SpecialEffectsController.Operation).cancel()
    }

}
