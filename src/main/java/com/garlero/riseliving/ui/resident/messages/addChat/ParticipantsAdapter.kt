/*
 * Lists chat participants, each row showing a name and an avatar that ViewUtil loads from the
 * contact's profile image and symbol name. data is a public var; the adapter sends no notify call
 * when it is replaced, so the caller must send one.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.ViewUtil

/** The participants picked for a new chat: avatar and name, one row each. */
class ParticipantsAdapter(
    val context: Context,
    var data: List<UserContact>
) : RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_participants_list, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The letter view is hidden on every bind, so a recycled row never shows it.
        holder.tvLetter?.gone()
        holder.tvUserName?.text = item.userDisplayName
        ViewUtil.loadAvatarImage(item.profileImg, item.symbolName, holder.ivAvatar, context, holder.progressBarAvatar)
    }

    /**
     * Each view is looked up once per holder and is null if the layout lacks its id; the bind
     * reaches the text views through safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView? = itemView.findViewById(R.id.tvUserName)
        val tvLetter: TextView? = itemView.findViewById(R.id.tvLetter)
        val ivAvatar: CircularImageView? = itemView.findViewById(R.id.ivAvatar)
        val progressBarAvatar: ProgressBar? = itemView.findViewById(R.id.progressBarAvatar)
    }
}
