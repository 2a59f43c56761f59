/*
 * Creates pending virtual keys for the given id one at a time over the network and reports a
 * single outcome. Each key that is created gets handed to the disk executor for saving through
 * VirtualKeySaver, while creation continues on the current thread. The first failure stops the
 * loop and posts Resource.a with its message and code. If every key succeeds, or the list is
 * empty, Resource.b(true) is posted.
 */
package app.unit

import androidx.lifecycle.MutableLiveData
import app.schedule.VirtualKeyDataSource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.service.response.VirtualKeyResponse

class PendingKeyCreator(
    private val pendingVirtualKeys: ArrayList<PendingVirtualKey>,
    private val pendingVirtualKeyCreationLiveData: MutableLiveData<Resource<*>>,
    private val id: Long,
    private val repository: GuestRepository
) : Runnable {
    override fun run() {
        val pendingVirtualKeys: List<PendingVirtualKey> = pendingVirtualKeys
        val pendingVirtualKeyCreationLiveData: MutableLiveData<Resource<*>> = pendingVirtualKeyCreationLiveData
        val id: Long = id
        val r: GuestRepository = repository
        var resource : Resource<*>? = null
        for (pendingKey in pendingVirtualKeys) {
            val vkRes: Resource<VirtualKeyResponse> = VirtualKeyDataSource.createVirtualKey(id, pendingKey, r.accessManagementService)
            val vk = vkRes.data
            // Keys created before a failure have already been queued for saving and are not rolled
            // back.
            if (vkRes.status == Status.SUCCESS && vk != null) {
                r.appExecutors.diskIO().execute(VirtualKeySaver(r, vk))
            } else {
                resource = Resource.a(vkRes.message, false, vkRes.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                break
            }
        }

        when(resource) {
            null -> resource = Resource.b(true)
        }
        // postValue lets this run on a background executor and still deliver to observers.
        pendingVirtualKeyCreationLiveData.postValue(resource)
    }
}
