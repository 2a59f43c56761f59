/*
 * Acts as the first switchMap step of guest creation. When the input is ApiLoading, it queues
 * GuestLinkRunnable with otherId on the disk executor and chains createGuest for id and guest into
 * GuestKeyMapper, which goes on to create the virtual keys. Any other response sets Resource.a on
 * liveData, taking the message and code from an ApiError when one is present, and returns liveData
 * itself.
 */
package app.unit

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import app.api.ApiError
import app.api.ApiLoading
import app.api.ApiResponse

class GuestCreationMapper(
    private val repository: GuestRepository,
    private val id: Long,
    private val guest: PendingGuest,
    private val liveData: MutableLiveData<Resource<*>>,
    private val otherId: Long,
    private val virtualKeys: ArrayList<PendingVirtualKey>
) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        val output: LiveData<*>? = when (val res : ApiResponse<*> = input as ApiResponse<*>) {
            is ApiLoading -> {
                val r = repository
                // This disk job is queued before createGuest is called, and the two run
                // independently of each other.
                r.appExecutors.diskIO().execute(GuestLinkRunnable(r, otherId))
                Transformations.switchMap(repository.createGuest(id, guest), GuestKeyMapper(liveData, repository, virtualKeys))
            }
            else -> {
                // A response that is neither loading nor an ApiError gets a null message and
                // UNKNOWN_ERROR_CODE.
                liveData.value = Resource.a((res as? ApiError)?.message, null, (res as? ApiError)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                null
            }
        }
        return when (output) {
            null -> liveData
            else -> output
        }
    }
}
