/*
 * Runs one of two unrelated tasks, picked by an integer selector. Selector 0 stores an updated
 * scene and its actions locally, then posts the scene id. Any other value finishes a BLE
 * connection-priority request and lets the handler move on.
 */
package app.eventtype

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.SceneResponse
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.ConnectionPriorityRequest

class aExternalSyntheticLambda12(val `f$0`: Any?, val `f$1`: Any?, val `$r8$classId`: Int, val `f$2`: Any?) :
        Runnable {
    override fun run() {
        // Only 0 is matched; every other selector value falls into the BLE branch.
        when (`$r8$classId`) {
            // Stores the updated scene with its actions and reports the scene id
            0 -> {
                val `$sceneResponse` = `f$0` as SceneResponse
                val `this$0` = `f$1` as SceneViewModel
                val `$updatedSceneLiveData` = `f$2` as MutableLiveData<Resource<Long>>
                val scene = Scene(`$sceneResponse`)
                // The scene is inserted before its actions, and the id is posted only after both
                // writes, so observers get the id once storage is done.
                `this$0`.sceneDao.insert(scene)
                val actions = `$sceneResponse`.featureActions.map { SceneAction(it) }
                `this$0`.sceneActionDao.insertAll(actions)
                `$updatedSceneLiveData`.postValue(Resource.b(scene.id))
            }
            // Completes a connection priority request and moves on to the next one
            else -> {
                val handler = `f$0` as BleManagerHandler
                // The flag is cleared and the queue advanced only when notifySuccess returns true;
                // otherwise nothing changes.
                if ((`f$1` as ConnectionPriorityRequest).notifySuccess(`f$2` as BluetoothDevice)) {
                    handler.connectionPriorityOperationInProgress = false
                    handler.nextRequest(true)
                }
            }
        }
    }
}
