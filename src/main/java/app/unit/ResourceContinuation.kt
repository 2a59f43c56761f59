/*
 * Does one of two jobs depending on what target is. As a LiveData Function, it writes a result for
 * the incoming Resource into target, which is a MutableLiveData, and returns it. As a Task
 * Continuation, it treats target as a RequestDeduplicator and removes argument, used as a String
 * key, from its pending token requests.
 */
package app.unit

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.RequestDeduplicator
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

class ResourceContinuation(private val target: Any, private val argument: Any) :
    Continuation<Any, Any>,
    Function<Resource<*>, LiveData<Resource<*>>> {
    override fun apply(input: Resource<*>): LiveData<Resource<*>> {
        input.let { output ->
            (target as MutableLiveData<Resource<*>>).value = if (
                output.status != Status.ERROR && output.data != null
            ) Resource.b(argument as Long)
            else Resource.a(output.message, null, output.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return target as MutableLiveData<Resource<*>>
    }

    override fun then(task: Task<Any>): Any {
        // The removal holds target's monitor, so it is serialized with any other block
        // synchronized on the same object; the task itself is returned unchanged.
        synchronized(target) { (target as RequestDeduplicator).getTokenRequests.remove(argument as String) }
        return task
    }
}
