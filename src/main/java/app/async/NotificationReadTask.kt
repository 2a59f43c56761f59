package app.async

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.request.NotificationHistoryReadBody

/**
 * Runnable implementation for marking a list of notifications as read.
 *
 * @property repository A NotificationRepository instance for accessing the Sollarix API as well as the local database.
 * @property notificationIdList List of IDs representing all notifications to be marked as read.
 */
class NotificationReadTask constructor(private val repository: NotificationRepository, private val notificationIdList : List<Long>, private val data: MutableLiveData<Resource<Boolean>>?) : Runnable {

    /**
     * Runs the mark-read call synchronously, so it must run off the main thread. Every outcome is
     * reported only when data is non-null.
     */
    override fun run() {
        val response = try {
            repository.api.markNotificationsRead(
                NotificationHistoryReadBody(
                    notificationIdList, true
                )
            ).execute()
        } catch (e: Exception) {
            // A thrown exception posts an error with data false and returns, so the local database
            // is not touched.
            data?.postValue(Resource.Companion.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            return
        }
        if (response.isSuccessful) {
            // The local cache is updated only after the server accepts the change, and on the disk
            // executor.
            repository.appExecutors.diskIO().execute(NotificationReadSuccessTask(repository, notificationIdList, data))
        } else {
            data?.postValue(Resource.Companion.error(response.errorBody()?.string(), false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
        }
    }
}
