/*
 * Binds AdditionalPackageItem rows into a data-bound item layout and sets each row's check from
 * the selection sets of PackageSelectViewModel, which the adapter reads but never changes. Click
 * handling is wired only when a packageListener is given, once per holder at creation. Each click
 * object receives the holder and binding rather than a fixed position. updatePackageList swaps in
 * the whole list and redraws every row.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.PackageListItemBinding
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailClickListener3
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailClickListener4
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * Package rows. On the detail screen ("PACKAGE_DETAIL") a row's check shows whether it is in the detail selection; in
 * the lists a row tap and the select-all tap go to the holder's packageListener (NewsFeedDetailClickListener4/3).
 */
class PackageListAdapter(
    private val context: Context,
    private var packageList: ArrayList<AdditionalPackageItem>,
    private val packageSelectViewModel: PackageSelectViewModel,
    private val dataManager: DataManager,
    private val type: String,
    private val packageListener: PackageListener? = null
) : RecyclerView.Adapter<PackageListAdapter.ViewHolder>() {

    interface PackageListener {
        /**
         * isSelectAll separates the select-all tap from a single row's tap. PackageListFragment
         * toggles every package when it is true and only the tapped row otherwise.
         */
        fun selectPackage(position: Int, isSelectAll: Boolean, isFromCheckBox: Boolean)
        fun packageDetail(position: Int)
    }

    class ViewHolder(val binding: PackageListItemBinding, val packageListener: PackageListener?) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PackageListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = ViewHolder(binding, packageListener)
        if (packageListener != null) {
            // Without a listener, rows get no click handlers and the checkbox keeps its layout
            // clickability.
            binding.clPackage.setOnClickListener(NewsFeedDetailClickListener4(holder, binding, 1))
            binding.cbSelect.isClickable = true
            binding.cbSelect.setOnClickListener(NewsFeedDetailClickListener3(holder, binding, 3))
            binding.tvSelectAll.setOnClickListener(NewsFeedDetailClickListener3(holder, binding, 3))
        }
        return holder
    }

    override fun getItemCount() = packageList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = packageList[position]
        // itemPosition is rewritten on every bind, because a recycled holder would otherwise keep
        // its previous row's position.
        holder.binding.itemPosition = position
        holder.binding.packageItem = item
        holder.binding.cbSelect.isChecked = if (type == "PACKAGE_DETAIL") {
            item.id in packageSelectViewModel.selectedUnpickedDetailPackages
        } else {
            // Outside the detail screen, a row is checked when its id is in either tab's set, so
            // one adapter type serves both tabs.
            item.id in packageSelectViewModel.selectedUnpickedPackages || item.id in packageSelectViewModel.selectedPickedPackages
        }
        holder.binding.executePendingBindings()
    }

    fun updatePackageList(list: ArrayList<AdditionalPackageItem>) {
        // The reference is replaced, not copied. PackageListFragment passes the same list it later
        // clears and refills, so the rows follow that list.
        packageList = list
        notifyDataSetChanged()
    }
}
