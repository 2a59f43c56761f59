/*
 * Binds staff notification items to visitor rows, one row per list entry. onCreateViewHolder
 * inflates the visitor layout, and onBindViewHolder writes the user, message, date, unit, avatar
 * and unread badge into that row's cached views. Unlike the valet rows, there is no status text
 * and the message is always the item's message.
 */
package com.garlero.riseliving.ui.staff.visitorsList

import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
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
 * The adapter is typed to its own ViewHolder, so onBindViewHolder receives it without a cast.
 */
class VisitorListAdapter(
    val data: List<NotificationsStaffItem>,
    val context: Context
) : RecyclerView.Adapter<VisitorListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemVisitor = data[position]
        holder.apply {
            // A null display name or user shows an empty string.
            tvUserName?.text = itemVisitor.usersId?.userDisplayName.orEmpty()
            tvDescription?.text = itemVisitor.message
            tvDescription?.let { Linkify.addLinks(it, Linkify.ALL) }
            // When created is null, tvDate is left untouched, so a recycled row keeps the date
            // from the item it showed before.
            itemVisitor.created?.let { tvDate?.text = TimeUtil.getDateFromLists(it) }
            tvUnit?.text = itemVisitor.unitsId?.unitNumber
            // A null symbolName becomes the text "null" through toString, and ivAvatar is passed
            // even when it is null.
            ViewUtil.loadAvatarImage(itemVisitor.usersId?.profileImg, itemVisitor.usersId?.symbolName.toString(),
                ivAvatar, context, progressBarAvatar)
            // Same badge rule as the valet list: a count of 0 or less hides the badge and keeps
            // its space.
            if (itemVisitor.countUnreadNotifications > 0) {
                tvAmount?.text = itemVisitor.countUnreadNotifications.toString()
                tvAmount?.visible()
            } else {
                tvAmount?.invisible()
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_visitor, false))

    override fun getItemCount(): Int = data.size

    /**
     * Views are found once per inflated row, and a missing or mistyped id yields null.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvUnit: TextView? = itemView.findViewById<View>(R.id.tvUnit) as? TextView
        val tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val tvDescription: TextView? = itemView.findViewById<View>(R.id.tvDescription) as? TextView
        val tvAmount: TextView? = itemView.findViewById<View>(R.id.tvAmount) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
    }
}
