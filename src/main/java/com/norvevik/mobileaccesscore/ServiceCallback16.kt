/*
 * Bundles four callbacks in one object, and each casts o to its own expected type, so a caller may
 * invoke only the one matching what o is. format reads labels from a list by index.
 * isValidSelection tests a candidate hour against the picker's range while keeping the half of the
 * day shown. onDateSet turns the picked year, month and day into a string and passes it to a
 * function held in o.
 */
package com.norvevik.mobileaccesscore

import android.util.SparseArray
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.RadialTextsView
import com.wdullaer.materialdatetimepicker.time.Timepoint
import org.json.JSONObject
import java.util.concurrent.Executors

internal class ServiceCallback16(private val o: Any) : TokenSync.Callback2, MaterialNumberPicker.Formatter,
    DatePickerDialog.OnDateSetListener, RadialTextsView.SelectionValidator {
    override fun onComplete() {
        val openpathForegroundService = o as OpenpathForegroundService
        if ("reloadTokensAndAcuConfigs" == "saveBatchUserAccessTokens" && openpathForegroundService.credentialProvider != null) {
            synchronized(openpathForegroundService) {
                val clone: SparseArray<JSONObject> = openpathForegroundService.pendingTokens.clone()
                val hashMap: MutableMap<String, String> = HashMap()
                try {
                    for (i in 0 until clone.size()) {
                        val jSONObject = clone[clone.keyAt(i)]
                        hashMap[jSONObject.optString("acuOpal")] = jSONObject.toString()
                    }
                    val credentialProvider = openpathForegroundService.credentialProvider
                    val currentUserId = openpathForegroundService.currentUserId
                    val newSingleThreadExecutor = Executors.newSingleThreadExecutor(
                        CredentialProvider.BatchThreadFactory()
                    )
                    newSingleThreadExecutor.submit(BatchSaveTask(credentialProvider, hashMap, currentUserId, 0))
                    newSingleThreadExecutor.shutdown()
                } catch (e: Exception) {
                    OpenpathLogging.e("error saving batch tokensMap", e)
                }
            }
        }
    }

    override fun format(i: Int): String {
        // Throws if i is outside the list or if the element is not a String.
        return (o as ArrayList<*>)[i] as String
    }

    override fun isValidSelection(i: Int): Boolean {
        val radialPickerLayout = o as RadialPickerLayout
        val timepoint = Timepoint(
            i, radialPickerLayout.mCurrentTime.minute, radialPickerLayout.mCurrentTime.second
        )
        // In 12-hour mode the candidate hour takes the half of the day currently shown:
        // isCurrentlyAmOrPm 1 sets PM and 0 sets AM. In 24-hour mode the hour is used as given.
        if (!radialPickerLayout.mIs24HourMode && radialPickerLayout.isCurrentlyAmOrPm == 1) {
            timepoint.setPM()
        }
        if (!radialPickerLayout.mIs24HourMode && radialPickerLayout.isCurrentlyAmOrPm == 0) {
            timepoint.setAM()
        }
        return !radialPickerLayout.mController.isOutOfRange(timepoint, 0)
    }

    override fun onDateSet(datePickerDialog: DatePickerDialog?, i: Int, i2: Int, i3: Int) {
        // Builds year-month-day with the month raised by one and padded to two digits, while the
        // day is not padded: i2 = 8 and i3 = 5 give the ending 09-5.
        @Suppress("UNCHECKED_CAST")
        (o as Function1<String?, Unit?>).invoke(
            (i.toString() + "-" + String.format(
                "%02d", *arrayOf<Any>(i2 + 1)
            )) + "-" + i3
        )
    }
}
