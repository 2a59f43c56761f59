/*
 * Runs as a no-argument callback after an alert on the visitor detail screen and picks the next
 * step from the deletion flags and the alert text. Alerts that are not about a deletion either do
 * nothing or close the screen. Deletions remove the local Guest record, then either restart the
 * visitor list without history or return RESULT_OK to the caller.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.app.Activity
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil

internal class ShowDialogAlertAction(
    private val isDeleted: Boolean,
    private val alertText: String?,
    private val activity: VisitorsPreauthorizedDetailActivity,
    private val isPassDeleted: Boolean
) :
    () -> Unit {
    override fun invoke() {
        // A success message counts as a deletion even when isDeleted is false; both the plain
        // string resource and its variant ending in "..." match, for guests and for visitors.
        if (!isDeleted
            && alertText != activity.resources.getString(R.string.guest_delete_success_message)
            && alertText != activity.resources.getString(R.string.guest_delete_success_message) + "..."
            && alertText != activity.resources.getString(R.string.visitor_delete_success_message)
            && alertText != activity.resources.getString(R.string.visitor_delete_success_message) + "..."
        ) {
            // Example: with isPassDeleted false, the text "Pass not valid" closes the screen,
            // while any other text leaves it open.
            if (!isPassDeleted && alertText?.contains("not valid") != true) {
                return
            }
            // End the activity
            activity.finish()
            return
        }

        // The service id is the value matched against the Guest scheduleId field; without it the
        // local record stays and only the navigation below happens.
        val serviceId = activity.intent.getStringExtra("service_id")
        if (serviceId != null) {

            // Remove the deleted guest from the local database
            activity.dbHelper.removeObjectByField(
                "scheduleId",
                serviceId,
                Guest()
            )
        }

        /// Handle the logic to start activity whithout history
        val isUpdate = activity.intent.hasExtra("SHOW_EXISTING_GUEST_TIP")
                && activity.intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)
        // Taken only when the extra is present and true; otherwise the caller gets RESULT_OK and
        // this screen closes.
        if (isUpdate) {
            BaseUtil.startActivityWhithoutHistory(activity.applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
        } else {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
