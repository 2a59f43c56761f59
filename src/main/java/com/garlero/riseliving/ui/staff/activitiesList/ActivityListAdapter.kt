package com.garlero.riseliving.ui.staff.activitiesList

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.textColor
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import com.garlero.riseliving.visible

/**
 * Lists activity items and serves as the reload listener passed to the avatar loader, so a token
 * refresh can redraw the rows.
 */
class ActivityListAdapter(
    val context: Context,
    val data: List<ActivityItem>,
    val itemClickListener: OnItemClickListener?
) :
    RecyclerView.Adapter<ActivityListAdapter.ViewHolder>(), OnAssetsReloadListener {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvDate = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val tvDescription = itemView.findViewById<View>(R.id.tvDescription) as? NonScrollingTextView
        val tvStatus = itemView.findViewById<View>(R.id.tvStatus) as? TextView
        val ivAvatar = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val tvAmount = itemView.findViewById<View>(R.id.tvAmount) as? TextView
        val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        // Redraws only after a successful refresh, rebinding every row so avatar loads run again.
        if (isRefreshTokenSuccess){
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.tvUserName?.text = item.createdBy?.getUserDisplayName().toString()

        holder.ivAvatar?.let { imageView ->
            ViewUtil.loadAvatarImage(
                item.createdBy?.getProfileImg(),
                item.createdBy?.getSymbolName().toString(),
                imageView,
                context,
                holder.progressBarAvatar,
                null,
                false,
                0,
                0,
                true,
                this
            )
        }

        holder.tvTitle?.text = item.title

        val created = item.created

        holder.tvDate?.text = TimeUtil.getDateFromLists(created)

        // Visibility is set on both branches because recycled holders keep whatever the previous
        // bind set.
        holder.tvDescription?.let { textView ->
            if (item.content.isNotEmpty()) {
                textView.visible()
                textView.displayExpandableText(item.content)
            } else {
                textView.gone()
            }
        }

        holder.tvDescription?.setOnClickListener {
            // Reads bindingAdapterPosition at click time rather than capturing position, so the
            // index follows later moves; it can be NO_POSITION (-1) once the item is removed.
            itemClickListener?.onClick(holder.bindingAdapterPosition)
        }

        // The whole row reports the same position as the description, so either tap opens the same
        // item.
        holder.itemView.setOnClickListener {
            itemClickListener?.onClick(holder.bindingAdapterPosition)
        }

        // The badge shows only for a positive unread count; zero or below hides it.
        holder.tvAmount?.let {
            if (item.countUnreadNotifications > 0) {
                it.text = item.countUnreadNotifications.toString()
                it.visible()
            } else {
                it.invisible()
            }
        }


        holder.tvStatus?.let {
            // Codes match PickerTypeFragment, which returns index + 1: 1 is normal (green) and 2
            // is incident (red).
            when (item.type) {
                1 -> {
                    it.text = context.resources.getString(R.string.common_normal)
                    it.textColor(android.R.color.holo_green_dark)
                }
                2 -> {
                    it.text = context.resources.getString(R.string.activity_incident)
                    it.textColor(android.R.color.holo_red_dark)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_activity, false))
    }
}
