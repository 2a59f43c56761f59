package app.eventtype

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.action.PendingSceneActionDeletion
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.SceneWithActions

/**
 * The Sollarix scene callback that R8 merged with the event form's start-date listener
 * (TimeDatePickerStartDateSetListener); the listener is in the build, this half stays out with the
 * scene view model.
 */
class aExternalSyntheticLambda1Scene : Function<Resource<SceneWithActions>, LiveData<Resource<Boolean>>> {
    val `f$0`: Any?
    val `f$1`: Any?
    val `f$2`: Any?
    val `f$3`: Any?

    constructor(
        scenePreviewSubscription: MutableLiveData<Resource<Boolean>>,
        pendingSceneActions: List<PendingSceneAction>,
        viewModel: SceneViewModel,
        pendingSceneActionDeletions: List<PendingSceneActionDeletion>
    ) {
        `f$0` = scenePreviewSubscription
        `f$1` = pendingSceneActions
        `f$2` = viewModel
        `f$3` = pendingSceneActionDeletions
    }

    override fun apply(resource: Resource<SceneWithActions>): LiveData<Resource<Boolean>> {
        val `$scenePreviewSubscription` = `f$0` as MutableLiveData<Resource<Boolean>>
        var `$result`: LiveData<Resource<Boolean>> = `$scenePreviewSubscription`
        val `$pendingSceneActions` = `f$1` as List<PendingSceneAction>
        val `this$0` = `f$2` as SceneViewModel
        val `$pendingSceneActionDeletions` = `f$3` as List<PendingSceneActionDeletion>
        val scene = resource.data
        // Loading, or success without data, leaves the subscription untouched and returns it as
        // is. Only ERROR pushes a value.
        if (resource.status == Status.SUCCESS && scene != null) {
            // Keep only stored actions that are neither overridden by a pending action nor pending deletion
            val applicableActions = ArrayList<SceneAction>()
            for (sceneAction in scene.actions) {
                // A pending action replaces the stored action for the same feature. A pending
                // deletion drops it by matching the device instead.
                val notPending = `$pendingSceneActions`.none { it.featureId == sceneAction.feature }
                val notDeleted = `$pendingSceneActionDeletions`.none { it.deviceId == sceneAction.device }
                if (notPending && notDeleted) {
                    applicableActions.add(sceneAction)
                }
            }
            val actionsAndPendingActions = ArrayList<Pair<Long, Float>>()
            // A stored action with no feature is still sent, under feature id -1.
            actionsAndPendingActions.addAll(applicableActions.map { Pair(it.feature ?: -1L, it.value) })
            // Pending actions are appended after the stored ones, so the stored values never
            // repeat a feature that has a pending value.
            actionsAndPendingActions.addAll(`$pendingSceneActions`.map { Pair(it.featureId, it.value) })
            val updateFeatureValuesSource = `this$0`.featureRepository.updateFeatureValues(actionsAndPendingActions)
            `$result` = Transformations.switchMap(updateFeatureValuesSource, aExternalSyntheticLambda10(`$result`))
        } else if (resource.status == Status.ERROR) {
            // setValue must run on the main thread. The error code falls back to
            // UNKNOWN_ERROR_CODE when the resource carries none.
            `$scenePreviewSubscription`.value = Resource.a(
                resource.message,
                null,
                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        return `$result`
    }
}
