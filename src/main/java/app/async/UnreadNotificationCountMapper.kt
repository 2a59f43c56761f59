/*
 * Turns a notification list resource into an unread count resource, publishes it on the shared
 * LiveData and returns that same object.
 */
package app.async

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.Notification

class UnreadNotificationCountMapper constructor(private val data: MutableLiveData<Resource<Int>>) : Function<Resource<List<Notification>?>, LiveData<Resource<Int>>> {
    override fun apply(input: Resource<List<Notification>?>): LiveData<Resource<Int>> {
        val resource: Resource<Int> =
        if (input.status == Status.ERROR) {
            Resource.Companion.error(
                input.message,
                0,
                input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        } else {
            // Every non-error status counts the notifications whose read flag is false, and null
            // data gives 0; for example, three items with one read give 2.
            val unreadCount: Int = input.data?.filter{!it.read}?.size ?: 0
            Resource.Companion.success(unreadCount)
        }
        data.setValue(resource)
        return data
    }
}
