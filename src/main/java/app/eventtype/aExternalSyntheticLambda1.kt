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
import com.garlero.riseliving.ui.resident.events.addEvent.TimeDatePickerController
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * Holds two unrelated callbacks. Which one may be called depends on the constructor used: the
 * first constructor serves apply, the second serves onDateSet. Calling the other method fails with
 * a ClassCastException on the first cast.
 */
class aExternalSyntheticLambda1 : DatePickerDialog.OnDateSetListener,
    Function<Resource<SceneWithActions>, LiveData<Resource<Boolean>>> {
    /**
     * Typed Any? because each constructor stores different types here. Every method casts these
     * back to the types its own constructor stored.
     */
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

    constructor(
        controller: TimeDatePickerController,
        date: Ref.ObjectRef<String>,
        dialog: TimePickerDialog,
        calendar: Calendar
    ) {
        `f$0` = controller
        `f$1` = date
        // `f$3` and `f$2` are filled in reverse order here, and onDateSet reads them under those
        // same slots. Keep the two in step if either changes.
        `f$3` = dialog
        `f$2` = calendar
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
        if (resource.status != Status.ERROR && scene != null) {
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

    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val controller = `f$0` as TimeDatePickerController
        val `$date` = `f$1` as Ref.ObjectRef<String>
        // The picker's month is zero-based. For example, dayOfMonth 5 and monthOfYear 2 give
        // "5/3/" followed by the year.
        val month = monthOfYear + 1
        val selectedDate = "$dayOfMonth/$month/$year"
        `$date`.element = selectedDate
        `$date`.element = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", selectedDate)
        // An all-day event needs only a date. A timed event goes on to the time picker instead.
        if (controller.binding.switchAllDayEvent.isChecked) {
            controller.binding.tvStartDate.text = `$date`.element
            controller.startDateViewAllDay = `$date`.element
            val selectedDateForServer = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd",
                "yyyy-MM-dd",
                "$year-$month-$dayOfMonth"
            )
            // The server value is the start of the chosen day in the property's time zone, not the
            // device's.
            controller.startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                selectedDateForServer, controller.activity.dataManager.propertyTimezone
            )
            controller.checkTimeLowerMaximum()
            controller.onDateSelectListener?.onDateSelected()
        } else {
            // Both sides use "EEE MMM d, yyyy", so this is a same-day check on the display
            // strings.
            val areEqual = TimeUtil.getCurrentDateWithFormat("EEE MMM d, yyyy") == `$date`.element
            val `$tpd` = `f$3` as TimePickerDialog
            if (!areEqual) {
                // On any day other than today, every time from midnight can be picked.
                `$tpd`.setMinTime(0, 0, 0)
            } else {
                val `$calendarTimeNow` = `f$2` as Calendar
                // On today, times earlier than now cannot be picked.
                `$tpd`.setMinTime(
                    `$calendarTimeNow`.get(Calendar.HOUR_OF_DAY),
                    `$calendarTimeNow`.get(Calendar.MINUTE),
                    `$calendarTimeNow`.get(Calendar.SECOND)
                )
                if (controller.startDateView.isNotEmpty()) {
                    `$tpd`.setInitialSelection(
                        `$calendarTimeNow`.get(Calendar.HOUR_OF_DAY),
                        `$calendarTimeNow`.get(Calendar.MINUTE),
                        `$calendarTimeNow`.get(Calendar.SECOND)
                    )
                }
            }
            `$tpd`.show(controller.activity.supportFragmentManager, "Timepickerdialog")
        }
    }
}
