/*
 * Serves two chained callbacks over a target and an argument. apply turns the result of an account
 * lookup into the LiveData the caller should observe. An error is copied onto the residency
 * LiveData, while a loaded account switches to a new residency lookup for its id. then records the
 * outcome of a remote config fetch in stored metadata and passes the task through unchanged.
 */
package account

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.account.Account
import java.util.Date

class ExternalSyntheticLambda7(
    val target: Any,
    val argument: Any?
) : Continuation<Any?, Any?>,
    Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        val resource = input as Resource<*>
        val accountResidencyLiveData = target as MutableLiveData<Resource<*>?>
        // Defaults to the residency LiveData, which is returned as it is while the account is not
        // an error and is still null.
        var result: LiveData<*> = accountResidencyLiveData
        val repository = argument as AccountRepositoryImpl
        val account = resource.data as Account?
        if (resource.status == Status.ERROR) {
            // The error keeps the lookup's message and code, falls back to UNKNOWN_ERROR_CODE, and
            // carries an empty list as data.
            accountResidencyLiveData.value = Resource.error(
                resource.message,
                emptyList<Any>(),
                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        } else if (account != null) {
            val id = account.id
            // Every non-error result with an account builds a new ResidencyResource, and its
            // LiveData is returned in place of the residency LiveData.
            result = AccountRepositoryImpl.ResidencyResource(repository, id, repository.residencyService).asLiveData()
        }
        return result
    }

    override fun then(task: Task<Any?>): Any? {
        val handler = target as ConfigFetchHandler
        val date = argument as Date
        if (task.isSuccessful) {
            val frcMetadata: ConfigMetadataClient = handler.frcMetadata
            // Both keys are written in one edit under the lock: status -1 and the fetch time taken
            // from date.
            synchronized(frcMetadata.frcInfoLock) {
                frcMetadata.frcMetadata.edit().putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", date.time).apply()
            }
        } else {
            val exception = task.exception
            // A failed task without an exception leaves the metadata unchanged.
            if (exception != null) {
                if (exception is FirebaseRemoteConfigFetchThrottledException) {
                    handler.frcMetadata.updateLastFetchAsThrottled()
                } else {
                    handler.frcMetadata.updateLastFetchAsFailed()
                }
            }
        }
        return task
    }
}
