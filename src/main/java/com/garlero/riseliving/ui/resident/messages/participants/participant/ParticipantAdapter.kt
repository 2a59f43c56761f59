/*
 * Lists UserContact entries as participant rows with an avatar, a selection tick and a
 * first-letter section header, or as a loader row when showLoading is set. onCreateViewHolder
 * picks the layout by view type and passes the adapter itself as the avatar reload listener;
 * onBindViewHolder fills only participant rows. Headers compare each row's firstname with the
 * previous entry in data, so the list must be in firstname order to get one header per letter.
 */
package com.garlero.riseliving.ui.resident.messages.participants.participant

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class ParticipantAdapter(
    var data: List<UserContact>,
    val context: Context
) : BaseListAdapter() {

    private val viewTypeListItem = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return if (data[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeListItem
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val userContact = data[position]
        when (getItemViewType(position)) {
            viewTypeListItem -> {
                (viewHolder as ViewHolder).bindItem(position, userContact, data)
            }
            viewTypeLoader -> {
                // Loader rows need no data, so the holder is only cast.
                val loader = (viewHolder as ViewHolderLoaderItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeListItem -> {
                ViewHolder(parent.inflate(R.layout.item_participants_list, false), this)
            }
            else -> {
                ViewHolderLoaderItem(parent.inflate(R.layout.item_progress_loader, false))
            }
        }
    }

    class ViewHolder(
        itemView: View,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe casts leave a field null when the layout lacks that view or it has another
         * type, and every use below is null-safe.
         */
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvLetter: TextView? = itemView.findViewById<View>(R.id.tvLetter) as? TextView
        val ivDone: ImageView? = itemView.findViewById<View>(R.id.ivDone) as? ImageView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar

        fun bindItem(position: Int, item: UserContact, data: List<UserContact>) {
            // The header is hidden first because holders are reused; only the checks below turn it
            // back on.
            tvLetter?.gone()
            tvUserName?.text = item.userDisplayName
            ViewUtil.loadAvatarImage(
                item.profileImg,
                item.symbolName,
                ivAvatar,
                itemView.context,
                progressBarAvatar,
                reloadOnError = true,
                onAssetsReloadListener = onAssetsReloadListener
            )

            // The header shows on the first row and wherever the first letter of firstname
            // differs, ignoring case, from the previous row. For "anna", "Alex", "Ben" it shows on
            // rows 0 and 2. Two null firstnames count as equal.
            if (position == 0) {
                tvLetter?.visible()
            } else if (data[position - 1].firstname
                    ?.take(1)
                    .equals(data[position].firstname?.take(1), true)
                    .not()
            ) {
                tvLetter?.visible()
            }

            // The header text is the first letter, uppercased with the locale from LocaleHelper; a
            // null firstname sets no letter.
            tvLetter?.text = item.firstname?.take(1)?.uppercase(LocaleHelper.getLocale())

            // The tick is set in both branches because the holder may still carry a previous
            // item's state.
            if (item.isSelected) {
                ivDone?.visible()
            } else {
                ivDone?.gone()
            }
        }
    }

    class ViewHolderLoaderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pbLoader: ProgressBar? = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar
    }
}
