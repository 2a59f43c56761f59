/*
 * One captured value serves four callbacks, each casting it to its own type. A chat long-click
 * keeps a single selected chat, and a number-picker change is forwarded to a task fragment. The
 * value is also set into a Boolean resource LiveData, or reported as a disconnected BLE device.
 */
package app.eventtype

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.ui.resident.messages.chats.Chat
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler

class aExternalSyntheticLambda7(val `f$0`: Any?) :
    RvItemClickSupport.OnItemLongClickListener,
    MaterialNumberPicker.OnValueChangeListener, Function<Boolean?, LiveData<Resource<Boolean>>>,
    BleManagerHandler.CallbackRunnable {
    /**
     * Returns true in every case, so the long-click is consumed even when type is not 1 and
     * nothing changes.
     */
    override fun onItemLongClicked(
        recyclerView: RecyclerView?,
        position: Int,
        v: View?
    ): Boolean {
        val `this$0` = `f$0` as ChatFragment
        if (`this$0`.type == 1) {
            (`this$0`.chatList[position] as Chat).isItemSelected = true
            // The old selection is cleared only if one exists, differs from the pressed row and is
            // still within the list. For example, with selectedPosition 2, long-pressing row 5
            // clears row 2, marks row 5 and stores 5. Pressing the same row again keeps it
            // selected.
            if (`this$0`.selectedPosition != -1 && `this$0`.selectedPosition != position && `this$0`.selectedPosition < `this$0`.chatList!!.size) {
                (`this$0`.chatList!![`this$0`.selectedPosition] as Chat)
                    .isItemSelected = false
                if (`this$0`.recyclerViewAdapter != null) `this$0`.recyclerViewAdapter!!.notifyItemChanged(
                    `this$0`.selectedPosition
                )
            }
            `this$0`.selectedPosition = position
            // The full refresh follows the single-row change, so every row redraws with its
            // current selection flag.
            if (`this$0`.recyclerViewAdapter != null) `this$0`.recyclerViewAdapter!!.notifyDataSetChanged()
        }
        return true
    }

    override fun onValueChange(picker: MaterialNumberPicker?, oldVal: Int, newVal: Int) {
        val `this$0` = `f$0` as CompleteTaskFragment
        // Only the new value is forwarded, with true; the old value and the picker are not used.
        `this$0`.onValueChangeListenerImpl(newVal, true)
    }

    override fun apply(data: Boolean?): LiveData<Resource<Boolean>> {
        val `$pendingScenePreviewSubscription` = `f$0` as MutableLiveData<Resource<Boolean>>
        // Unlike the postValue version with the same signature, setValue updates at once but must
        // run on the main thread.
        `$pendingScenePreviewSubscription`.value = Resource.b(data)
        return `$pendingScenePreviewSubscription`
    }

    override fun run(bleManagerCallbacks: BleManagerCallbacks) {
        bleManagerCallbacks.onDeviceDisconnected(`f$0` as BluetoothDevice)
    }
}
