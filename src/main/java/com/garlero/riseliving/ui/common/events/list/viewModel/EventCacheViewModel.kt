package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Shared by the event screens of one activity: asks for the cached event to be saved, and passes on a changed event to the list. */
@HiltViewModel
class EventCacheViewModel @Inject constructor() : ViewModel() {

    val eventDBUpdateLiveData = MutableLiveData<Boolean>()

    val eventUpdatedLiveData = MutableLiveData<EventItem>()

    /** How many featured events the home screen's upcoming events section has; null until known. */
    val featuredEventListSizeLiveData = MutableLiveData<Int?>()

    fun setEventDBUpdate(update: Boolean) {
        eventDBUpdateLiveData.value = update
    }

    /** Tells the event list that [event] changed (its RSVP, or its deletion). */
    fun setEventDeleted(event: EventItem) {
        eventUpdatedLiveData.value = event
    }
}
