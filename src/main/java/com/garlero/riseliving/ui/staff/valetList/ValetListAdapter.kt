/*
 * Binds a list of staff notification items to valet request rows, one row per item in the order of
 * the list given to the adapter. onCreateViewHolder inflates a row and its ViewHolder looks up the
 * views once. onBindViewHolder fills that row for a position: user, avatar, unit, date, message,
 * unread badge and a colour-coded status. The list is read directly, so the adapter shows whatever
 * the list holds each time a row is bound.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * The adapter is declared over the base RecyclerView.ViewHolder type, so binding has to cast to
 * the nested ViewHolder.
 */
class ValetListAdapter(
    val data: List<NotificationsStaffItem>,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemValet = data[position]
        (holder as ViewHolder).apply {
            // A missing user or display name gives an empty string, so a recycled row never keeps
            // the previous user's name.
            tvUsername?.text = itemValet.usersId?.userDisplayName?.toString() ?: ""
            ivAvatar?.let {
                ViewUtil.loadAvatarImage(itemValet.usersId?.profileImg, itemValet.usersId?.symbolName.toString(),
                    it, context, progressBarAvatar)
            }
            tvUnit?.text = itemValet.unitsId?.unitNumber
            // When created is null the text becomes null, which clears any date left on a recycled
            // row.
            tvDate?.text = itemValet.created?.let { TimeUtil.getDateFromLists(it) }

            // A staff message wins only when non-empty; for example, staffMessage "" with message
            // "Car ready" shows "Car ready".
            tvDescription?.text = if(itemValet.staffMessage.isNullOrEmpty()) {
                itemValet.message
            } else {
                itemValet.staffMessage
            }
            // Runs after the text is set, because Linkify scans the view's current text.
            tvDescription?.let { Linkify.addLinks(it, Linkify.ALL) }
            // A count of 0 or less hides the badge but keeps its space in the layout.
            if (itemValet.countUnreadNotifications > 0) {
                tvAmount?.text = itemValet.countUnreadNotifications.toString()
                tvAmount?.visible()
            } else {
                tvAmount?.invisible()
            }

            // Cancellation takes precedence over the signed state. When cancelledBy is empty and
            // isSigned is null, the status text is cleared.
            if (!itemValet.cancelledBy.isNullOrEmpty()) {
                tvStatus?.text = context.resources.getString(R.string.valet_request_canceled)
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.redTheme))
            }
            else if (itemValet.isSigned != null && itemValet.isSigned == true) {
                tvStatus?.text = context.resources.getString(R.string.common_picked)
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.greenTheme))
            } else if (itemValet.isSigned != null && itemValet.isSigned == false) {
                tvStatus?.text = context.resources.getString(R.string.valet_status_awaiting_pickup)
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.yellowTheme))
            } else {
                // The text colour is left as it was, which doesn't matter here because the text is
                // empty.
                tvStatus?.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_valet, false))

    override fun getItemCount(): Int = data.size

    /**
     * A view that is missing, or of a different type than expected, becomes null through the safe
     * cast, so binding reaches every view with ?. calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount : TextView? = itemView.findViewById<View>(R.id.tvAmount) as? TextView
        val tvUsername: TextView? = itemView.findViewById<View>(R.id.tvUsername) as? TextView
        val tvUnit: TextView? = itemView.findViewById<View>(R.id.tvUnit) as? TextView
        val tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val tvDescription: TextView? = itemView.findViewById<View>(R.id.tvDescription) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
        val tvStatus: TextView? = itemView.findViewById<View>(R.id.tvStatus) as? TextView
    }
}
