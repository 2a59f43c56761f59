/*
 * Shows a RecyclerView list of form items, where items flagged showLoading appear as progress
 * loader rows and all others appear as form cards. The view type for each position comes from
 * getItemViewType, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it.
 * Form cards get a formatted date, title, expandable description, and either the item's logo or
 * its creator's avatar. Taps on a card go to the optional listener with the holder's current
 * adapter position.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import timber.log.Timber

class FormsAdapter(val context: Context,
                   var data: List<FormListItem>,
                   val itemClickListener: OnItemClickListener?) : BaseListAdapter() {

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val viewTypeFormList = 1
    private val viewTypeLoader = 2

    override fun getItemCount() = data.size

    /**
     * Any exception, such as a position outside data, falls back to the loader type, so a bad
     * lookup shows a spinner instead of crashing.
     */
    override fun getItemViewType(position: Int): Int = try {
        if (!data[position].showLoading) {
            viewTypeFormList
        } else {
            viewTypeLoader
        }
    } catch (e: Exception) {
        Timber.e("FormsAdapter - getItemViewType - errMessage: ${e.message}")
        viewTypeLoader
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from data, and it decides which holder class the cast below
        // expects.
        val viewType = getItemViewType(position)
        if (viewType == viewTypeFormList) {
            (holder as ViewHolder).apply {
                data[position].apply {
                    // A null or empty createdAt clears the date so a recycled view does not keep
                    // the previous item's date.
                    if (!createdAt.isNullOrEmpty()) {
                        createdAt?.let {
                            tvDate?.text = TimeUtil.getDateFromLists(
                                    it
                            )
                        }
                    } else {
                        tvDate?.text = ""
                    }
                    tvTitle?.text = title
                    tvDescription?.displayExpandableText(description)
                }
                // A non-empty logo wins; with a null or empty logo, the avatar comes from the
                // creator's profile image and symbolName.
                if((data[position].logo?.length ?: 0) > 0) {
                    data[position].logo?.let {
                        ViewUtil.loadImage(
                            it,
                            ivAvatar, context, false, progressBarAvatar, false, true, this@FormsAdapter
                        )
                    }
                } else {
                    ViewUtil.loadAvatarImage(
                        data[position].createdBy?.profileImg,
                        data[position].createdBy?.symbolName,
                        ivAvatar, context, progressBarAvatar,
                        null, false, 0,0, true, this@FormsAdapter

                    )
                }
                // The description and the whole row both report the same click.
                tvDescription?.setOnClickListener {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after items move.
                    itemClickListener?.onClick(holder.absoluteAdapterPosition)
                }
                itemView.setOnClickListener {
                    itemClickListener?.onClick(holder.absoluteAdapterPosition)
                }
            }
        } else if (viewType == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == viewTypeFormList) {
            val itemViewBinding = parent.inflate(R.layout.item_form, false)
            ViewHolder(itemViewBinding)
        } else {
            val itemViewBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            ViewHolderLoaderItem(itemViewBinding)
        }

    /**
     * Views are looked up once per holder with safe casts, so a missing id or a different view
     * class leaves the field null, which bind handles with ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        var tvDescription: NonScrollingTextView? = itemView.findViewById<View>(R.id.tvDescription) as? NonScrollingTextView
        var tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView
        var ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        var progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // executePendingBindings applies isLoader at once rather than on the next frame, so
            // the row is correct when it is shown.
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
