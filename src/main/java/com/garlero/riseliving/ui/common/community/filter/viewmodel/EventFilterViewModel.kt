package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The event list's filter, shared by the activity's screens: the chosen event type by its shown
 * name (one at most), and the filter list the community screen clears after an event is saved.
 */
@HiltViewModel
class EventFilterViewModel @Inject constructor() : ViewModel() {

    val eventTypeFilterNameList = MutableLiveData<ArrayList<String>>()

    val eventTypeFilterIdList = MutableLiveData<ArrayList<String>>()

    val mutableEventFilter = MutableLiveData<ArrayList<String>>()

    /** Forgets the chosen filters (a new community screen starts unfiltered). */
    fun resetPreviousInstances() {
        eventTypeFilterNameList.value = ArrayList()
        eventTypeFilterIdList.value = ArrayList()
        mutableEventFilter.value = ArrayList()
    }
}
