/*
 * Shows a fixed list of Assignments in a RecyclerView, where each entry becomes either an
 * assignment row or a progress-loader row depending on its showLoading flag. getItemViewType picks
 * the row kind, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts to
 * the matching holder and fills it. Assignment rows load an optional image and report taps to the
 * supplied click listener, while loader rows only switch their binding into loader mode.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAssignmentsBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.ViewUtil

class AssignmentsAdapter(
    val context: Context,
    private val dataList: List<Assignments>,
    private val clickListener: OnRecyclerItemClickListener
) :
    BaseListAdapter() {

    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder treats any value other than
     * viewTypeEventList as a loader, so both methods must agree on these two values.
     */
    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * A loader is an ordinary entry in dataList with showLoading set, so it counts toward
     * getItemCount. For example, 20 assignments plus one loader entry give 21 rows.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            dataList[position].showLoading -> viewTypeLoader
            else -> viewTypeEventList
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]

        if (getItemViewType(position) == viewTypeEventList) {
            val viewHolder: ViewHolder = viewHolder as ViewHolder
            viewHolder.bind(data)
            // The listener reads absoluteAdapterPosition when the row is tapped, not the position
            // it was bound at, so it reports where the row sits at click time.
            viewHolder.itemView.setOnClickListener {
                clickListener.onItemClick(
                    data,
                    viewHolder.itemView,
                    viewHolder.absoluteAdapterPosition
                )
            }
        } else if (getItemViewType(position) == viewTypeLoader) {
            val viewHolder: ViewHolderLoaderItem = viewHolder as ViewHolderLoaderItem
            viewHolder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeEventList) {
            // The adapter itself is passed to the holder as the OnAssetsReloadListener that image
            // loading uses.
            ViewHolder(
                ItemAssignmentsBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), this
            )
        } else {
            val binding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            ViewHolderLoaderItem(binding)
        }
    }

    class ViewHolder(
        val binding: ItemAssignmentsBinding,
        private val onAssetsReloadListener: OnAssetsReloadListener
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Assignments) {
            with(binding) {
                assignmentItem = item
                // Applies the binding at once, so the row shows this item before it is drawn.
                executePendingBindings()

                // A null or empty image falls back to the bundled icon, so a recycled view does
                // not keep the previous row's picture in that case.
                if (!item.assignmentImage.isNullOrEmpty()) {
                    item.assignmentImage?.let {
                        ViewUtil.loadImage(
                            it,
                            ivAvatar,
                            root.context,
                            true,
                            progressBarAvatar,
                            isRoundCorner = true,
                            onAssetsReloadListener = onAssetsReloadListener
                        )
                    }
                } else {
                    ivAvatar.setImageResource(R.drawable.icon)
                }
            }
        }
    }

    /**
     * ViewHolder for showing the loader item
     */
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
