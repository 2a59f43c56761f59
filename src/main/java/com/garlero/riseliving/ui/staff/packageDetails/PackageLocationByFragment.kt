/*
 * Shows the property's package rooms as a single-choice list in a dialog, reports the tapped room
 * to whoever set onLocationSelected, then closes. When the caller leaves packageRoomList empty,
 * the view fills it from the local cache and draws it at once, then asks the view model for the
 * property's rooms. showPackageLocations is the one redraw step for both the cached and the
 * fetched list, and it also toggles the empty message. selectedRoomId decides which row is
 * checked, so a caller that sets it before showing the dialog marks the current room.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentPackageLocationBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeObserver0
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint

/**
 * The property's package rooms to pick from: the cached rooms show at once, then the server's list replaces them
 * (ResidentHomeObserver0 with classId 3 fills packageRoomList, caches it and calls showPackageLocations).
 */
@AndroidEntryPoint(BaseDialogFragment::class)
class PackageLocationByFragment : Hilt_PackageLocationByFragment() {

    /**
     * The adapter reads this list directly, so any change to it must be followed by
     * showPackageLocations for the rows to match.
     */
    val packageRoomList = ArrayList<PackageRoom>()
    var selectedRoomId: String? = null
    /**
     * Set by the caller. When it is null, a tap still records the choice and closes the dialog.
     */
    var onLocationSelected: ((PackageRoom) -> Unit)? = null

    private val packageLocationViewModel: PackageLocationViewModel by viewModels()
    private var binding: FragmentPackageLocationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPackageLocationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvLocation?.layoutManager = WrapContentLinearLayoutManager(view.context)
        binding?.rvLocation?.adapter = LocationAdapter()
        // A list the caller filled before the view existed is kept as it is and not mixed with
        // cached rooms.
        if (packageRoomList.isEmpty()) {
            dbHelper.getObjectListByClassForCacheListWithoutSort(PackageRoom(), Long.MAX_VALUE)
                ?.filterIsInstance<PackageRoom>()?.let { packageRoomList.addAll(it) }
        }
        showPackageLocations()
        packageLocationViewModel.getPackageRoomResponse(dataManager.propertyId)
            .observe(viewLifecycleOwner, ResidentHomeObserver0(3, this))
    }

    fun showPackageLocations() {
        binding?.rvLocation?.adapter?.notifyDataSetChanged()
        // Checked after the adapter is told to redraw, so the message follows whatever list is now
        // held.
        if (packageRoomList.isEmpty()) binding?.tvEmpty?.visible() else binding?.tvEmpty?.gone()
    }

    private inner class LocationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            ) {}

        override fun getItemCount() = packageRoomList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val room = packageRoomList[position]
            (holder.itemView as TextView).text = room.name
            (holder.itemView as? android.widget.CheckedTextView)?.isChecked = room.id == selectedRoomId
            holder.itemView.setOnClickListener {
                selectedRoomId = room.id
                onLocationSelected?.invoke(room)
                // dismissAllowingStateLoss closes the dialog even when the host's state has
                // already been saved.
                dismissAllowingStateLoss()
            }
        }
    }
}
