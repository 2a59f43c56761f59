/*
 * One captured value serves five callbacks, each casting it to its own type. They batch-save ACU
 * configs from a service and report whether an API response was empty. They also copy valid Realm
 * objects into a transaction, check a minute selection against a time picker's range, and format a
 * picked date for a save function.
 */
package app.eventtype

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiEmpty
import api.ApiResponse
import com.norvevik.mobileaccesscore.OpenpathForegroundService
import com.norvevik.mobileaccesscore.OpenpathLogging
import com.norvevik.mobileaccesscore.a0
import com.norvevik.mobileaccesscore.c1
import com.norvevik.mobileaccesscore.`c1$$ExternalSyntheticLambda0`
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.RadialTextsView
import com.wdullaer.materialdatetimepicker.time.Timepoint
import io.realm.Realm
import io.realm.RealmObject
import java.util.concurrent.Executors

class aExternalSyntheticLambda5(val `f$0`: Any?) :
    a0.a, DatePickerDialog.OnDateSetListener, Realm.Transaction,
    RadialTextsView.SelectionValidator,
    Function<ApiResponse<*>, LiveData<Boolean>> {

    override fun a() {
        val service = `f$0` as OpenpathForegroundService
        // Compares two fixed strings, so this branch never runs
        if ("reloadTokensAndAcuConfigs" == "saveBatchUserAcuConfigs" && service.s != null) {
            // Locking on the service covers the clone and map building against other code that
            // locks the same service.
            synchronized(service) {
                // The loop walks a clone, so the service's own array can change without affecting
                // it.
                val acuConfigArrayClone = service.A0.clone()
                val map = HashMap<String, String>()
                try {
                    for (i in 0 until acuConfigArrayClone.size()) {
                        val obj = acuConfigArrayClone.get(acuConfigArrayClone.keyAt(i))
                        // Entries are keyed by their acuOpal field, so two configs with the same
                        // value leave only the later one.
                        map[obj.optString("acuOpal")] = obj.toString()
                    }
                    val credentialStore = service.s
                    val hashedMobileId = service.I
                    // The executor runs only the one submitted task. shutdown lets that task
                    // finish but accepts no more work.
                    val executor = Executors.newSingleThreadExecutor(c1.e())
                    executor.submit(
                        `c1$$ExternalSyntheticLambda0`(
                            credentialStore,
                            map,
                            hashedMobileId
                        )
                    )
                    executor.shutdown()
                } catch (e: Exception) {
                    // Only exceptions thrown while building the map or submitting are caught here,
                    // not ones thrown inside the submitted task.
                    OpenpathLogging.e("error saving batch acuConfigs", e)
                }
            }
        }
    }

    override fun apply(apiResponse: ApiResponse<*>): LiveData<Boolean> {
        val `$sceneWasSetLiveData` = `f$0` as MutableLiveData<Boolean>
        // True only for an ApiEmpty response; every other response, including errors, gives false.
        `$sceneWasSetLiveData`.value = apiResponse is ApiEmpty
        return `$sceneWasSetLiveData`
    }

    override fun execute(realm: Realm) {
        val `$listTemp` = `f$0` as ArrayList<*>
        for (item in `$listTemp`) {
            // Items that are not RealmObjects, or are no longer valid, are skipped without error.
            if (item is RealmObject && item.isValid) {
                realm.copyToRealmOrUpdate(item)
            }
        }
    }

    override fun isValidSelection(selection: Int): Boolean {
        val layout = `f$0` as RadialPickerLayout
        // The selection is treated as the minute, with the current hour and second kept, and is
        // accepted when the controller does not report it out of range.
        val timepoint = Timepoint(layout.mCurrentTime.hour, selection, layout.mCurrentTime.second)
        return !layout.mController.isOutOfRange(timepoint, 1)
    }

    override fun onDateSet(
        datePickerDialog: DatePickerDialog?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        val `$saveDate` = `f$0` as (String) -> Unit
        // Only the month is zero-padded, so monthOfYear 2 with dayOfMonth 5 gives "<year>-03-5".
        `$saveDate`.invoke("${year}-${String.format("%02d", monthOfYear + 1)}-$dayOfMonth")
    }
}
