/*
 * Dispatches three kinds of update, chosen by observerId, each onto a different owner type: 0 sets
 * ResidentHostActivity's toolbar background, 1 applies an RSVP update to EventDetailsFragment, and
 * any other id builds the host and floor pickers of GuestDetailsScheduleActivity from a unit
 * residents response. Each branch works directly on the owner's public lists, adapters and
 * binding. The owner and event casts are unchecked, so the id must match both. In the guest branch
 * the host setup runs before the floor setup, and floors are reordered and given a select entry
 * before any default is chosen.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleItemClickListener
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.HostArrowClickListener
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.HostFieldClickListener
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.HostFieldFocusChangeListener
import com.garlero.riseliving.visible

class ResidentHostUpdateObserver(
    private val owner: Any,
    private val observerId: Int
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        when (observerId) {
            /**
             * 1. Toolbar shadow state for ResidentHostActivity
             * */
            0 -> {
                (owner as ResidentHostActivity).apply {
                    // The posted flag picks the toolbar background: true uses the shadow colour
                    // and false uses the plain theme background.
                    val result = event as Boolean?
                    binding?.layoutAppHeader?.toolbar?.setBackgroundResource(if (result!!) R.color.homeToolbarShadow else R.color.themeBackgroundColor)
                }
            }
            /**
             * 2. Event action update result for EventDetailsFragment
             * */
            1 -> {
                (owner as EventDetailsFragment).apply {
                    val result = event as EventActionUpdateResponse
                    // Both an error message and a missing attendance status count as failure. In
                    // either case, the currently selected occurrence is found by id and its
                    // requestInProgress flag is cleared.
                    if (!result.errorMessage.isNullOrEmpty() || result.eventAttendanceStatus == null) {
                        /*
                        * get currently selected event occurrence and set, request in progress false
                        * */
                        val eventOccurrence =
                            eventOccurrenceList.find { it.id == currentSelectedOccurrence?.id }
                        eventOccurrence?.requestInProgress = false
                        displayError(message = result.errorMessage)
                    } else {
                        // This is a linear search for the occurrence the server updated. If ids
                        // are [10, 11, 12] and eventOccurrenceId is 11, the index is 1 and only
                        // row 1 is rebound. An id not in the list leaves -1, and nothing is
                        // redrawn.
                        var updatedIndex = -1
                        for ((index, occurrence) in eventOccurrenceList.withIndex()) {
                            if (occurrence.id == result.eventOccurrenceId) {
                                updatedIndex = index
                                break
                            }
                        }
                        if (updatedIndex >= 0) {
                            eventOccurrenceList[updatedIndex].updateAttendingCount(
                                attendanceStatus = result.eventAttendanceStatus
                            )
                            eventOccurrenceAdapter?.notifyItemChanged(updatedIndex)
                        }
                    }

                    // This runs after both success and failure. The loader is hidden and the RSVP
                    // view is refreshed only when the response belongs to the occurrence on
                    // screen, so a response for another occurrence leaves the visible status
                    // alone.
                    if (result.eventOccurrenceId == currentSelectedOccurrence?.id) {
                        binding?.pbActionLoader?.gone()

                        //update event rsvp status view
                        checkRecurringEventAttendanceStatus()
                    }
                }
            }
            /**
             * 3. Unit residents result for GuestDetailsScheduleActivity
             * */
            else -> {
                (owner as GuestDetailsScheduleActivity).apply {
                    val result = event as UnitResidentResponse
                    // Only the first unit in unitData is used; a null or empty list skips all host
                    // and floor setup.
                    if (result.errorMessage.isNullOrEmpty()) {
                        result.unitData?.firstOrNull()?.let { data ->
                            unitData = data
                            /**
                             * Check user is authorised or not
                             * */

                            if (dataManager.isTenantAdmin || dbHelper.getFeatureBySlugFromDB(
                                    slug = "visitor_manager"
                                ) != null
                            ) {
                                /*
                                * Add all hosts name in list for AutoCompleteTextView (Hosts)
                                * */
                                unitData?.residentList?.let { residentList ->
                                    hostResidentList.clear()
                                    // The residents replace hostResidentList, and each display
                                    // name is appended to hostNameList, which feeds the dropdown
                                    // adapter below.
                                    hostResidentList.addAll(residentList)
                                    for (item in residentList) {
                                        hostNameList.add(item.userDisplayName)
                                    }
                                }

                                // The mandatory marker is shown only to tenant admins, even though
                                // users who have just the visitor_manager feature also reach this
                                // block.
                                binding.ivHostMandatory.setVisible(
                                    dataManager.isTenantAdmin
                                )

                                val hostAdapter = ArrayAdapter(
                                    this,
                                    R.layout.simple_list_item_1_black,
                                    hostNameList
                                )
                                // The host field and its arrow get their own click and focus
                                // listeners below, and picking a dropdown row goes to
                                // GuestDetailsScheduleItemClickListener.
                                binding.actHost.setAdapter(hostAdapter)

                                binding.clHost.visible()

                                binding.actHost.onFocusChangeListener =
                                    HostFieldFocusChangeListener(
                                        this,
                                        1
                                    )

                                binding.actHost.setOnClickListener(HostFieldClickListener(this, 6))

                                binding.ivHost.setOnClickListener(HostArrowClickListener(this, 6))

                                binding.actHost.onItemClickListener =
                                    GuestDetailsScheduleItemClickListener(this)

                                /**
                                 * Select host by default when edit guest pass
                                 */
                                if (hostResidentId != null) {
                                    // A host is preselected only in edit mode with a known
                                    // hostResidentId; if that id is not among the unit's
                                    // residents, index stays -1 and the field stays empty.
                                    if (intent.getBooleanExtra("is_edit_guest", false)) {
                                        /*
                                            * Set host name data
                                            * */
                                        var index = -1
                                        for ((count, obj) in hostResidentList.withIndex()) {
                                            if (obj.id == hostResidentId) {
                                                index = count
                                                break
                                            }
                                        }

                                        if (index >= 0) {
                                            hostResidentItem = hostResidentList[index]
                                            binding.actHost.setText(
                                                hostResidentItem?.userDisplayName.toString()
                                            )
                                        }
                                    }
                                }
                            }


                            /**
                             * Check whether visitor floor selection is allowed by the validated property settings
                             */
                            if (dbHelper.getValidateSettingPropertyData()?.allowVisitorFloorSelection == true) {
                                // Floors are copied into the activity's list only inside this
                                // block, that is, when the stored property settings allow visitor
                                // floor selection.
                                unitData?.visitorFloorList?.let {
                                    visitorFloorList.clear()
                                    visitorFloorList.addAll(it)
                                }

                                /**
                                 * Note:
                                 * Setting Up Pre Selected Floor item First index
                                 * (Default Floor) for user selection
                                 */
                                val defaultFloorData = unitData?.let {
                                    // The default floor is moved to the front: with floors [A, B,
                                    // C] and default B, the list becomes [B, A, C]. A default not
                                    // already listed is simply inserted at 0. When the unit has no
                                    // default floor, defaultFloorData is null.
                                    it.visitorDefaultFloor?.apply {
                                        visitorFloorList.removeAll { item ->
                                            item.floorId == this.floorId
                                        }
                                        visitorFloorList.add(0, this)
                                    }
                                }

                                /*
                                * Note:
                                * Add new floor item in suite's floor list for floor selection
                                * */
                                addSelectFloorItem()

                                /**
                                 * Note:
                                 * Auto-select the first real floor when not editing and no floor is selected yet,
                                 * if the list holds only the select item and one floor, or a default floor exists
                                 */
                                if (!intent.getBooleanExtra("is_edit_guest", false) && (selectedVisitorFloor == null) && ((visitorFloorList.size == 2) || (defaultFloorData != null))) {
                                    // Nothing is preselected in edit mode or when a floor is
                                    // already chosen. Otherwise, per the note above, a list of
                                    // size 2 holds the select entry plus one floor, so that single
                                    // floor is picked at index 1. With a default floor present,
                                    // index 1 is picked as well.
                                    selectedVisitorFloor = visitorFloorList[1]
                                    binding.tvFloor.text = selectedVisitorFloor?.floorName
                                }

                                /**
                                 * Floor mapped with property status is true and floor is allowed to select then display floor dropdown list
                                 */
                                if (dbHelper.getValidateSettingPropertyData()?.isVisitorPassCreationNoFloorMapped == true) {
                                    // In no-floor-mapped mode, the dropdown appears only when the
                                    // list holds more than one entry, counting the select entry.
                                    // Otherwise it follows allowVisitorFloorSelection alone, which
                                    // repeats the check of the enclosing block.
                                    binding.clFloor.setVisible(visitorFloorList.size > 1 && dbHelper.getValidateSettingPropertyData()?.allowVisitorFloorSelection == true)
                                } else {
                                    binding.clFloor.setVisible(
                                        if (dbHelper.getValidateSettingPropertyData()?.allowVisitorFloorSelection == true) true
                                        else false
                                    )
                                }

                                // This is reached only when floor selection is allowed, and only
                                // after the floor list, the default pick and the dropdown
                                // visibility are settled.
                                setSuiteInformation()
                            }
                        }
                    }
                }
            }
        }
    }
}
