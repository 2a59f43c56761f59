/*
 * Handles the reply to an RSVP update on an EventDetailsFragment, reading and changing its fields
 * directly. It first hides the action loader and clears the update-in-progress flag, then either
 * shows the error or applies the new attendance status. For recurring events, it updates each
 * occurrence's attending count and may open a dialog listing the occurrences named in the reply.
 * For other events, it updates and persists the event itself. Both attendance checks run last on
 * every path, errors included.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogScrollListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventRsvpOccurrenceAdapter
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater

internal class EventActionUpdateResponseObserver(private val fragment: EventDetailsFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val it = value as EventActionUpdateResponse
        fragment.binding?.pbActionLoader?.gone()
        fragment.isUpdateOnAllEventInProgress = false
        // A reply with no attendance status counts as an error even when it has no message.
        if (!it.errorMessage.isNullOrEmpty() || it.eventAttendanceStatus == null) {
            fragment.displayError(it.errorMessage)
        } else {
            if (fragment.eventDetail != null && fragment.eventDetail?.isValid == true) {
                if (fragment.eventDetail?.isRecurringEvent() == true) {
                    // When eventsList is null or empty, every loaded occurrence is updated; for
                    // example, with 5 loaded and 2 listed, the other 3 are updated.
                    val eventsList = it.eventOccurrenceData?.eventOccurrenceList
                    // Occurrences listed in the response are skipped when updating the attending count
                    fragment.eventOccurrenceList
                        .filter { eventOccurrence -> isNullOrEmpty(eventsList) || !eventsList!!.contains(eventOccurrence) }
                        .forEach { eventOccurrence ->
                            eventOccurrence.updateAttendingCount(it.eventAttendanceStatus)
                        }
                    // Redraws all rows, since any subset of them may have changed.
                    fragment.eventOccurrenceAdapter?.notifyDataSetChanged()
                    if (!isNullOrEmpty(eventsList) && eventsList != null) {
                        fragment.activity?.let { activity ->
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(fragment.context?.resources?.getString(R.string.event_partial_success))
                            builder.setMessage(fragment.context?.resources?.getString(R.string.event_partial_rsvp_success_message))
                            val dialogBinding = DialogScrollListBinding.inflate(LayoutInflater.from(activity))
                            builder.setView(dialogBinding.root)
                            dialogBinding.rvData.layoutManager = WrapContentLinearLayoutManager(fragment.context)
                            // A zero change duration turns off the change animation for the
                            // dialog's list.
                            dialogBinding.rvData.itemAnimator?.changeDuration = 0
                            val adapter = EventRsvpOccurrenceAdapter(fragment.context, fragment.eventDetail?.allDayEvent == true, eventsList)
                            dialogBinding.rvData.adapter = adapter
                            val dialog = builder.create()
                            dialog.setButton(
                                DialogInterface.BUTTON_POSITIVE,
                                fragment.context?.resources?.getString(R.string.common_done),
                                EventDialogDoneClickListener()
                            )
                            // Shows the dialog only while the fragment is attached and its
                            // activity is not finishing; otherwise the dialog is built but never
                            // shown.
                            if (fragment.isAdded && fragment.activity != null && !fragment.activity!!.isFinishing) {
                                dialog.show()
                            }
                        }
                    }
                } else {
                    val rsvpStatus = it.eventAttendanceStatus
                    if (fragment.eventDetail?.isManaged == true) {
                        // A Realm-managed object can only be changed inside a write transaction,
                        // so a detached copy is updated and stored in place of the managed one.
                        val event = if (fragment.eventDetail != null) fragment.mRealm.copyFromRealm(fragment.eventDetail) else null
                        event?.updateAttendanceStatus(fragment.context, rsvpStatus, fragment.dataManager)
                        fragment.eventDetail = event
                    } else {
                        fragment.eventDetail?.updateAttendanceStatus(fragment.context, rsvpStatus, fragment.dataManager)
                    }
                    // Persists the updated event in the background, then passes it to
                    // eventCacheUpdateViewModel.setEventDeleted.
                    fragment.dbHelper.saveObjectToDBAsync(fragment.eventDetail)
                    fragment.eventDetail?.let {
                        fragment.eventCacheUpdateViewModel?.setEventDeleted(it)
                    }
                }
            }
        }
        // Runs on every outcome, after the in-progress flag above has been cleared.
        fragment.checkNonRecurringEventAttendanceStatus()
        fragment.checkRecurringEventAttendanceStatus()
    }
}
