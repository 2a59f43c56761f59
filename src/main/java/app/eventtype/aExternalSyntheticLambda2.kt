/*
 * Serves two callbacks. After a Realm transaction succeeds, it tells an optional listener that the
 * home-check data was saved. As a LiveData function it turns a scene-id resource into the
 * scene-list LiveData: on success it fetches scenes for that id, and on failure it reports an
 * error.
 */
package app.eventtype

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.scene.Scene
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import io.realm.Realm

class aExternalSyntheticLambda2(val `f$0`: Any?, val `f$1`: Any?) : Realm.Transaction.OnSuccess,
    Function<Resource<Long>, LiveData<Resource<List<Scene>>>> {
    override fun onSuccess() {
        val `$homeCheckResponse` = `f$1` as HomeCheckResponse
        // The listener is nullable, so with no listener the success is simply ignored.
        val listener = `f$0` as OnDBDataLoadedListener?
        listener?.onPropertyDBDataSaved(`$homeCheckResponse`)
    }

    override fun apply(resource: Resource<Long>): LiveData<Resource<List<Scene>>> {
        val `$result` = `f$0` as MutableLiveData<Resource<List<Scene>>>
        var liveData: LiveData<Resource<List<Scene>>> = `$result`
        val `this$0` = `f$1` as SceneViewModel
        val id = resource.data
        // Both conditions are needed: a SUCCESS with a null id is treated like a non-error and
        // returns the result unchanged.
        if (resource.status == Status.SUCCESS && id != null) {
            val sceneFetcher = SceneViewModel.SceneFetcher(`this$0`, id, `this$0`.appExecutors)
            // The returned LiveData follows what the next function maps from each emission of the
            // fetcher's LiveData, not the captured result object.
            liveData = Transformations.switchMap(sceneFetcher.asLiveData(), aExternalSyntheticLambda13(`this$0`, id))
        } else {
            if (resource.status == Status.ERROR) {
                // Only ERROR writes to the result; LOADING leaves it as it is. setValue requires
                // the main thread.
                `$result`.value = Resource.a(resource.message, null, resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
        }
        return liveData
    }
}
