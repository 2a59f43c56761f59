/*
 * Serves two callbacks. As a LiveData function it handles an API response for a scene update:
 * success goes to disk-executor storage and failure becomes an error resource. As a future
 * resolver it links a coroutine Deferred's completion to a completer.
 */
package app.eventtype

import androidx.arch.core.util.Function
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.privacysandbox.ads.adservices.java.internal.`CoroutineAdapterKt$asListenableFuture$1$1`
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.response.SceneResponse
import kotlinx.coroutines.Deferred

class aExternalSyntheticLambda3(val `f$0`: Any?, val `f$1`: Any?) :
        CallbackToFutureAdapter.Resolver<Any?>,
        Function<ApiResponse<SceneResponse>, LiveData<Resource<Long>>> {
    override fun apply(apiResponse: ApiResponse<SceneResponse>): LiveData<Resource<Long>> {
        val `this$0` = `f$0` as SceneViewModel
        val `$updatedSceneLiveData` = `f$1` as MutableLiveData<Resource<Long>>
        if (apiResponse is ApiSuccess) {
            // The work item with selector 0 stores the scene and its actions and then posts the
            // scene id, so success reaches observers later and off this call.
            `this$0`.appExecutors.diskIO().execute(
                aExternalSyntheticLambda12(
                    apiResponse.body,
                    `this$0`,
                    0,
                    `$updatedSceneLiveData`
                )
            )
        } else {
            // Failure is written synchronously with setValue. Message and code come only from an
            // ApiError; other responses get a null message and UNKNOWN_ERROR_CODE.
            `$updatedSceneLiveData`.value = Resource.a(
                    if (apiResponse is ApiError) apiResponse.errorMessage else null,
                    null,
                    (if (apiResponse is ApiError) apiResponse.errorCode else null) ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        return `$updatedSceneLiveData`
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val `$this_asListenableFuture` = `f$0` as Deferred<*>
        // The completion handler receives both the completer and the Deferred, so it can read the
        // outcome once the Deferred finishes.
        `$this_asListenableFuture`.invokeOnCompletion(
            `CoroutineAdapterKt$asListenableFuture$1$1`(completer, `$this_asListenableFuture`)
        )
        // The second captured value is handed back to the adapter unchanged.
        return `f$1`
    }
}
