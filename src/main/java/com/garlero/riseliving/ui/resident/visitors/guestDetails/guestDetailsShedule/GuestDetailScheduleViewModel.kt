package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo

/**
 * State of the guest schedule screen: what a visit row asks for (visitStateEvent), the floors and
 * suites offered in the pickers and the ones chosen. The visit whose pass type is being chosen is
 * held for the whole process (setVisitInfo), so the pass type screen edits that same visit.
 */
class GuestDetailScheduleViewModel : ViewModel() {

    private val _visitStateEvent = MutableLiveData<VisitState<VisitInfo>>(VisitState.Idle)
    val visitStateEvent: LiveData<VisitState<VisitInfo>> = _visitStateEvent

    val visitorFloorListLiveData = MutableLiveData<ArrayList<VisitorFloorInfo>>()
    val visitorSuiteListLiveData = MutableLiveData<ArrayList<VisitorSuiteInfo>>()
    val visitorSelectedFloorLiveData = MutableLiveData<VisitorFloorInfo?>()
    val visitorSelectedSuiteLiveData = MutableLiveData<VisitorSuiteInfo?>()

    /**
     * A row's tap becomes the screen's request for that visit.
     */
    fun onEvent(state: VisitState<VisitInfo>) {
        _visitStateEvent.value = when (state) {
            is VisitState.PassType -> VisitState.SelectPassType(state.info)
            is VisitState.StartDate -> VisitState.SelectStartDate(state.info)
            is VisitState.EndDate -> VisitState.SelectEndDate(state.info)
            is VisitState.SpecificDate -> VisitState.SelectSpecificDate(state.info)
            is VisitState.StartTime -> VisitState.SelectStartTime(state.info)
            is VisitState.EndTime -> VisitState.SelectEndTime(state.info)
            is VisitState.DeleteVisit -> VisitState.RemoveVisit(state.info)
            else -> state
        }
        // Consumed: a screen rebuilt later does not act on it again.
        _visitStateEvent.value = VisitState.Idle
    }

    /**
     * Forgets a floor chosen on an earlier screen.
     */
    fun resetFloorLiveData() {
        visitorSelectedFloorLiveData.value = null
        visitorSelectedSuiteLiveData.value = null
    }

    fun setVisitInfo(visitInfo: VisitInfo) {
        selectedVisitInfo = visitInfo
    }

    fun getVisitInfo(): VisitInfo? = selectedVisitInfo

    companion object {
        private var selectedVisitInfo: VisitInfo? = null
    }
}
