/*
 * Binds each UsersId in the list it is given to an attending-guest row. The list is read again on
 * every bind, so the owner adds or removes rows, including the loader row, and then notifies the
 * adapter.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/** Rows of the users attending an event: avatar and name; a row flagged showLoading is the page loader. */
class GuestListAdapter(
    private val context: Context?,
    private val guestList: List<UsersId>
) : RecyclerView.Adapter<GuestListAdapter.ViewHolder>() {

    override fun getItemCount(): Int = guestList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_event_attending_guest, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = guestList[position]
        // Both kinds of row use one layout, so each bind sets all three views' visibility, even on
        // a recycled row.
        holder.pbLoader?.setVisible(user.showLoading)
        holder.tvName?.setVisible(!user.showLoading)
        holder.ivProfile?.setVisible(!user.showLoading)
        // A loader row stops here; its hidden name and image keep whatever a recycled row last
        // held.
        if (user.showLoading) return
        holder.tvName?.text = user.userDisplayName
        // The image address is profileImg passed through BaseUtil.getResourceUrl with the context.
        ImageLoader.loadImage(holder.ivProfile, BaseUtil.getResourceUrl(context, user.profileImg), null)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Safe casts give null when the layout lacks the id or holds another view type, which is
         * why binding uses safe calls.
         */
        val ivProfile = itemView.findViewById<View>(R.id.ivProfile) as? ImageView
        val tvName = itemView.findViewById<View>(R.id.tvName) as? TextView
        val pbLoader = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar
    }
}
