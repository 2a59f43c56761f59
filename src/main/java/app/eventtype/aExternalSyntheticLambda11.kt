/*
 * Turns the API response for a newly created scene into the LiveData that reports whether creation
 * finished. On success it creates the pending scene's actions for the new scene id and chains to
 * the result of that work. On failure it writes an error straight into the creation LiveData.
 */
package app.eventtype

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import api.ApiError
import api.ApiResponse
import api.ApiSuccess
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse

class aExternalSyntheticLambda11(
        val `f$0`: SceneViewModel,
        val `f$1`: PendingScene,
        val `f$2`: MutableLiveData<Resource<Boolean>>
    ) : Function<ApiResponse<SceneResponse>, LiveData<Resource<Boolean>>> {
        override fun apply(apiResponse: ApiResponse<SceneResponse>): LiveData<Resource<Boolean>> {
            val `this$0` = `f$0`
            val `$pendingScene` = `f$1`
            val `$sceneCreationLiveData` = `f$2`
            // Every path except success returns the creation LiveData itself, so observers keep
            // watching one object.
            var liveData: LiveData<Resource<Boolean>> = `$sceneCreationLiveData`
            if (apiResponse is ApiSuccess) {
                val sceneResponse = apiResponse.body
                val scene = Scene(sceneResponse)
                val createPendingSceneActions = `this$0`.pendingSceneActionRepository
                    .createPendingSceneActionsForScene(scene.id, `$pendingScene`.actions)
                // switchMap makes the returned LiveData follow the next function's output each
                // time the action-creation LiveData emits.
                liveData = Transformations.switchMap(
                    createPendingSceneActions,
                    aExternalSyntheticLambda15(
                        `this$0`, `$sceneCreationLiveData`,
                        scene, sceneResponse
                    )
                )
            } else {
                // setValue is used, so this path must run on the main thread. Message and code
                // come only from an ApiError; any other non-success type gives a null message and
                // UNKNOWN_ERROR_CODE, with false as the data.
                `$sceneCreationLiveData`.value = Resource.a(
                    if (apiResponse is ApiError) apiResponse.errorMessage else null,
                    false,
                    (if (apiResponse is ApiError) apiResponse.errorCode else null) ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            return liveData
        }
    }
