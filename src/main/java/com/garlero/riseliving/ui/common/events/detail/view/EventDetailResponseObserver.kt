/*
 * Applies the server's event detail reply to an EventDetailsFragment. On success, it replaces any
 * cached event, renders it when valid and sets up the comments fragment; otherwise it shows the
 * error in a snackbar.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse

internal class EventDetailResponseObserver(private val fragment: EventDetailsFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val it = value as EventDetailResponse
        fragment.binding?.pbLoader?.gone()
        val eventDetail = it.eventData

        if (it.errorMessage.isNullOrEmpty() && eventDetail != null) {
            try {
                // Set first, so CacheDataCallback no longer overwrites eventDetail with cached
                // data.
                fragment.isServerDataLoaded = true
                // Captured before the overwrite: the toolbar title is refreshed only when cached
                // data had already been shown.
                val isDBDataAvailable = fragment.eventDetail != null
                fragment.eventDetail = eventDetail
                if (eventDetail.isValid) {
                    fragment.setEventDetails()
                }
                if (isDBDataAvailable)
                    fragment.binding?.toolbar?.title = fragment.eventDetail?.title
                fragment.initEventsCommentFragment()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            fragment.showErrorSnackBarWithAction(it.errorMessage)
        }
    }
}
