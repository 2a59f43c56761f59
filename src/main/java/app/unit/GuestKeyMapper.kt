/*
 * Acts as the second switchMap step of guest creation and reacts to the created guest's Resource.
 * On success with an id as data, it starts PendingKeyCreator on the network executor with a fresh
 * LiveData and maps that result through ResourceContinuation, which writes into the shared
 * liveData. An error is copied into liveData as it is, and any other state returns liveData
 * unchanged.
 */
package app.unit

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.virtualkey.PendingVirtualKey

class GuestKeyMapper(private val liveData: MutableLiveData<Resource<*>>, private val repository: GuestRepository, private val virtualKeys: ArrayList<PendingVirtualKey>) : Function<Resource<*>, LiveData<Resource<*>>> {
    override fun apply(input: Resource<*>): LiveData<Resource<*>> {
        val output: LiveData<Resource<*>>? = input.let {res ->
            val id: Long? = res.data as Long?
            return@let when {
                res.status == Status.SUCCESS && id != null -> {
                    val pendingKeyCreationRes: MutableLiveData<Resource<*>> = MutableLiveData()
                    val r = repository
                    r.appExecutors.networkIO().execute(PendingKeyCreator(virtualKeys, pendingKeyCreationRes, id, r))
                    // Once key creation finishes without an error, ResourceContinuation puts
                    // Resource.b of the guest id into liveData.
                    Transformations.switchMap(pendingKeyCreationRes, ResourceContinuation(liveData, id))
                }
                res.status == Status.ERROR -> liveData.apply { value = res }
                else -> null
            }
        }
        return when (output) {
            null -> liveData
            else -> output
        }
    }
}
