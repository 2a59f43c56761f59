package com.garlero.riseliving.ui.resident.visitors.visitorsNotifications

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemVisitorHistoryBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

class VisitorsAdapter(val data: List<NotificationsResidentItem>) : RecyclerView.Adapter<VisitorsAdapter.VisitorsHolder>(),
    OnAssetsReloadListener {

    override fun getItemCount(): Int = data.size

    /**
     * A successful token refresh rebinds every row, so each row's avatar load runs again; a failed
     * refresh leaves the rows as they are.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: VisitorsHolder, position: Int) {
        holder.bindItem(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitorsHolder {
        return VisitorsHolder(
            ItemVisitorHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            this
        )
    }

    /**
     * The holder keeps the adapter as its reload listener, so the avatar loader can report a token
     * refresh back to it.
     */
    class VisitorsHolder(val binding: ItemVisitorHistoryBinding, val onAssetsReloadListener: OnAssetsReloadListener) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: NotificationsResidentItem) {
            // A missing user gives an empty label, not the text "null".
            binding.tvUserName.text = item.usersId?.userDisplayName.orEmpty()
            binding.tvDescription.text = item.message

            // With no created value, tvDate is left empty.
            binding.tvDate.text = ""
            item.created?.let {
                binding.tvDate.text = TimeUtil.convertFormatToFormatWithTimezone(
                    willFormat = "EEE MMM d, yyyy hh:mm a",
                    iso8601string = it
                )
            }

            val url = item.usersId?.profileImg
            val avatarText = item.usersId?.symbolName.toString()
            val ivAvatar = binding.ivAvatar
            val context = ivAvatar.context

            ViewUtil.loadAvatarImage(
                url,
                avatarText,
                ivAvatar,
                context,
                binding.progressBarAvatar,
                true,
                onAssetsReloadListener
            )

            // The badge shows only for counts above zero; invisible() hides it but keeps its space
            // in the layout.
            if (item.countUnreadNotifications > 0) {
                binding.tvAmount.text = item.countUnreadNotifications.toString()
                binding.tvAmount.visible()
            } else {
                binding.tvAmount.invisible()
            }
        }
    }
}
