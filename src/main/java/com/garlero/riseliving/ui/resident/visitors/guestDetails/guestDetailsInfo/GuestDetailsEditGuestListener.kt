/*
 * Handles the three actions of the edit sheet for GuestDetailsActivity: edit schedule, edit info
 * and delete. The edit actions open other screens with ids taken from the activity's intent or
 * loaded response. Delete asks for confirmation, then calls the activity's deleteVisitor.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils

class GuestDetailsEditGuestListener
    (
    private val activity: GuestDetailsActivity,
) : EditGuestFragment.Listener {
    // Both extras are forwarded exactly as the activity received them, so absent ones arrive as
    // null. The "is_edit_guest" flag opens the schedule screen for editing.
    override fun onEditSchedule() {
        BaseUtil.startActivity(
            activity.applicationContext,
            GuestDetailsScheduleActivity::class.java,
            Bundle().apply {
                putString("service_id", activity.intent.getStringExtra("service_id"))
                putString("guest_id", activity.intent.getStringExtra("guest_id"))
                putBoolean("is_edit_guest", true)
            },
        )
    }

    // The guest id is taken from the loaded details, so it is null if the first response has not
    // arrived yet.
    override fun onEditInfo() {
        BaseUtil.startActivityWhithoutHistory(
            activity.applicationContext,
            EditGuestInfoActivity::class.java,
            Bundle().apply {
                putString("guestId", activity.guestDetailsResponse?.results?.guestId)
            },
        )
    }

    // Yes calls deleteVisitor, and No closes the dialog without any other action.
    override fun onDelete() {
        Utils.showAlertDialog(
            activity,
            null,
            activity.resources.getString(R.string.visitor_delete_confirmation),
            activity.resources.getString(R.string.common_yes),
            activity.resources.getString(R.string.common_no),
            { activity.deleteVisitor() },
            {},
        )
    }
}
