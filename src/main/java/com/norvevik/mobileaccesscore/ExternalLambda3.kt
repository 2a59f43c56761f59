/*
 * Holds one captured object and casts it for whichever callback is invoked. The picker formatter
 * maps an index to an elevator terminal name. A finished task cancels a scheduled future. A failed
 * BLE request is reported to the session's listeners as a failure and then as a disconnect. A
 * click in the property unit list resets every unit's selection, may select the clicked unit and
 * decide its in-unit package location, then clears the search, refreshes the list, notifies the
 * listener and dismisses the dialog.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.staff.packagesList.PropertyUnitByFragment
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.callback.FailCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

/**
 * Shared callback holder: each callback casts the captured object to the type it serves.
 */
class ExternalLambda3(@JvmField val `f$0`: Any?) : FailCallback, OnCompleteListener<Any?>, MaterialNumberPicker.Formatter, RvItemClickSupport.OnItemClickListener {

    // com.garlero.riseliving.utils.MaterialNumberPicker.Formatter
    override fun format(value: Int): String {
        val fragment = `f$0` as ElevatorFragment
        // The picker value is used directly as the list index: with names [L, 1, 2], value 2
        // yields "2". A value outside the list throws.
        return fragment.terminalNameList[value]
    }

    // com.google.android.gms.tasks.OnCompleteListener
    override fun onComplete(task: Task<Any?>) {
        val scheduledFuture = `f$0` as ScheduledFuture<*>
        // Passing false means a task that is already running is not interrupted; cancelling a
        // future that has already finished has no effect.
        scheduledFuture.cancel(false)
    }

    // no.nordicsemi.android.ble.callback.FailCallback
    override fun onRequestFailed(bluetoothDevice: BluetoothDevice, status: Int) {
        val readerBleSession = `f$0` as ReaderBleSession
        // Every failure, whatever its status, is reported to the failure listener first and then
        // also as a disconnect.
        readerBleSession.requestFailureListener.onRequestFailed(bluetoothDevice, status)
        readerBleSession.disconnectListener.onDeviceDisconnected(bluetoothDevice)
    }

    // com.garlero.riseliving.utils.RvItemClickSupport.OnItemClickListener
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        val fragment = `f$0` as PropertyUnitByFragment
        // Reset first so the flag ends up true only if the unit chosen by this click qualifies.
        fragment.isSetInUnitPackageLocation = false
        val searchUnitResult: ArrayList<UnitModel> = fragment.searchUnitResult
        // Both lists are cleared, so at most one unit stays selected after a click.
        for (unitModel in searchUnitResult) {
            unitModel.isSelected = false
        }
        for (unitModel in fragment.unitList) {
            unitModel.isSelected = false
        }
        // An out-of-range position, such as -1, skips selection, but the search reset, list
        // refresh, listener call and dismiss below still run.
        if (position >= 0 && position < searchUnitResult.size) {
            // If the clicked unit's id equals lastSelectedUnitId, this acts as a toggle-off: the
            // else branch clears that id and the unit stays unselected.
            if (!searchUnitResult[position].isSelected && fragment.lastSelectedUnitId != searchUnitResult[position].id) {
                searchUnitResult[position].isSelected = !searchUnitResult[position].isSelected
                val id: String? = searchUnitResult[position].id
                if (id != null) {
                    val isUnitPackageEnableHashMap: HashMap<String, Boolean> = fragment.isUnitPackageEnableHashMap
                    // All three must hold: the feature is enabled in dataManager, the map is not
                    // empty, and the unit's id maps to true. A missing or null entry counts as
                    // false.
                    if (isUnitPackageEnableHashMap.size > 0) {
                        if (fragment.dataManager.isInUnitPackageEnable() == true && isUnitPackageEnableHashMap.containsKey(id) && isUnitPackageEnableHashMap[id] == true) {
                            fragment.isSetInUnitPackageLocation = true
                        }
                    }
                }
            } else {
                // lastSelectedUnitId is cleared here, and this method never sets it to the newly
                // selected id.
                fragment.lastSelectedUnitId = ""
            }
        }
        val fragmentResidentListBinding = fragment.fragmentResidentListBinding
        if (fragmentResidentListBinding != null) {
            val editResidentSearch = fragmentResidentListBinding.editResidentSearch
            editResidentSearch?.setText("")
        }
        val unitAdapter: RecyclerView.Adapter<*>? = fragment.unitAdapter
        if (unitAdapter != null) {
            // A full refresh is used because every row's selection flag may have changed.
            unitAdapter.notifyDataSetChanged()
        }
        val listener: PropertyUnitByFragment.Listener? = fragment.listener
        if (listener != null) {
            // onUnitSelect takes no arguments; the outcome is left in the fragment's fields that
            // were set above.
            listener.onUnitSelect()
        }
        // The dialog closes after every click, even when no unit ended up selected.
        fragment.dismiss()
    }
}
