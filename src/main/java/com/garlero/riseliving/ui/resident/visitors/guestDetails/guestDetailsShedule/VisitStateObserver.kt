/*
 * Routes visit events to GuestDetailsScheduleActivity, passing each event's VisitInfo along. Time
 * and date events open the matching picker, a pass type event opens the dropdown, and a delete
 * event removes the visit.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.models.common.VisitInfo

class VisitStateObserver(private val activity: GuestDetailsScheduleActivity) : Function1<VisitState<VisitInfo>, Unit> {

    override fun invoke(state: VisitState<VisitInfo>) {
        when (state) {
            is VisitState.StartTime -> {
                activity.openTimePickerForSelectingStartTime(state.info)
            }
            is VisitState.EndTime -> {
                activity.openTimePickerForSelectingEndTime(state.info)
            }
            is VisitState.SpecificDate -> {
                activity.openDatePickerForSelectingSpecificDate(state.info)
            }
            is VisitState.StartDate -> {
                activity.openDatePickerForSelectingStartDate(state.info)
            }
            is VisitState.EndDate -> {
                activity.openDatePickerForSelectingEndDate(state.info)
            }
            is VisitState.PassType -> {
                activity.selectPassTypeFromDropDown(state.info)
            }
            is VisitState.DeleteVisit -> {
                activity.removeVisitFromList(state.info)
            }
            // Idle carries no info, so it is compared as a value rather than matched by type.
            VisitState.Idle -> Unit
            // The Select* and UpdateVisit events are the schedule screen's own; nothing to do here.
            else -> Unit
        }
    }
}
