/*
 * Combines a LiveData mapping function, a list click handler and a BLE callback runnable over one
 * captured value. apply copies a loaded building's temperature units, or its error, into the
 * captured MutableLiveData, which BuildingLambda0 kind 0 uses as its switchMap target.
 * onItemClicked handles positions in the activity's do-not-disturb list differently: position 6
 * opens a time picker, position 7 starts the specific-time screen, and any other position sets a
 * date offset from now. run reports link loss for the captured device.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.res.Configuration
import android.text.format.DateFormat
import android.view.View
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.Building
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbActivity
import com.garlero.riseliving.ui.common.doNotDisturb.SpecificTimeDoNotDisturbActivity
import com.garlero.riseliving.ui.resident.rent.history.HistoryLambda0
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler
import java.util.Calendar
import java.util.Date

class BuildingLambda7(val first: Any?) :
    RvItemClickSupport.OnItemClickListener, BleManagerHandler.CallbackRunnable, Function<Any?, LiveData<Any?>> {

    override fun apply(input: Any?): LiveData<Any?> {
        val buildingResource = input as Resource<*>
        val temperatureUnit = first as MutableLiveData<Any?>
        val building = buildingResource.data as Building?
        val newValue: Any?
        if (buildingResource.status == Status.SUCCESS && building != null) {
            newValue = Resource.success(building.temperatureUnits)
        } else {
            // A LOADING resource, or a SUCCESS without a building, skips the write, so a loading
            // value posted earlier stays visible.
            if (buildingResource.status != Status.ERROR) {
                return temperatureUnit
            }
            newValue = Resource.error(
                buildingResource.message, null, buildingResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        temperatureUnit.value = newValue
        return temperatureUnit
    }

    override fun onItemClicked(recyclerView: RecyclerView, pos: Int, view: View) {
        val activity = first as DoNotDisturbActivity
        if (pos != 6) {
            if (pos != 7) {
                // the list item's date holds an offset from now
                val currentTimeMillis = System.currentTimeMillis()
                // Adds the item's stored millisecond offset to the current time; e.g. an offset of
                // 3,600,000 gives a point one hour from now.
                val time = activity.doNotDisturbList[pos].date.time + currentTimeMillis
                val date = Date()
                date.time = time
                activity.setDate(activity.doNotDisturbList[pos].name, date)
            } else {
                activity.startActivity(Intent(activity, SpecificTimeDoNotDisturbActivity::class.java))
            }
        } else {
            val name = activity.doNotDisturbList[pos].name
            val calendar = Calendar.getInstance()
            val configuration = Configuration()
            configuration.setLocale(LocaleHelper.appLocale)
            activity.baseContext.createConfigurationContext(configuration)
            // Opens at the current hour of day and minute (Calendar fields 11 and 12), in 24-hour
            // mode when the device setting asks for it; HistoryLambda0 receives the activity and
            // the item's name for the chosen time.
            val timePickerDialogNewInstance = TimePickerDialog.newInstance(
                HistoryLambda0(activity, name), calendar.get(11), calendar.get(12),
                DateFormat.is24HourFormat(activity.applicationContext)
            )
            // Locale, button labels and accent colour are set before show(), so the dialog appears
            // already styled.
            timePickerDialogNewInstance.setLocale(LocaleHelper.appLocale)
            timePickerDialogNewInstance.setCancelText(activity.resources.getString(R.string.common_cancel))
            timePickerDialogNewInstance.setOkText(activity.resources.getString(R.string.common_ok))
            timePickerDialogNewInstance.setAccentColor(ContextCompat.getColor(activity, R.color.dividerColor))
            timePickerDialogNewInstance.show(activity.supportFragmentManager, "Timepickerdialog")
        }
    }

    override fun run(callbacks: BleManagerCallbacks) {
        callbacks.onLinkLossOccurred(first as BluetoothDevice)
    }
}
