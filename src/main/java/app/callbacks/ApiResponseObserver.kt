/*
 * Handles one network response for a NetworkBoundResource by first detaching both the network and
 * database sources from its result, then branching on the response type. Success is saved on the
 * disk executor, loading reloads from the database on the main thread, and an error reattaches the
 * database source under ApiErrorObserver.
 */
package app.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import api.ApiError
import api.ApiLoading
import api.ApiResponse
import api.ApiSuccess

class ApiResponseObserver(val resource: NetworkBoundResource<Any?, Any?>, val apiResponse: LiveData<*>, val dbSource: LiveData<*>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        value as ApiResponse<*>
        // Both sources are removed before branching so neither keeps emitting into result; each
        // branch then decides what feeds result next.
        resource.result.removeSource(apiResponse)
        resource.result.removeSource(dbSource)
        when(value)
        {
            is ApiSuccess<*> -> {
                resource.executors.diskIO().execute(ApiSuccessTask(resource, value))
            }
            is ApiLoading -> {
                resource.executors.mainThread().execute(QueuedTask(resource, 0));
            }
            is ApiError -> {
                resource.onFetchFailed();
                resource.result.addSource(dbSource, ApiErrorObserver(resource, value))
            }
        }

    }
}
