/*
 * A fragment whose list shows one flat rows list that updateDoorList builds from the SchlageHelper
 * singleton's nearby and online lists. Header rows are SchlageDevice objects flagged as headers,
 * which the adapter shows with the header text instead of a door name. updateDoorList runs when
 * the view is created and again whenever a caller invokes it. It touches the binding only through
 * safe calls, but requireContext needs the fragment to be attached. The class is open so a
 * subclass can run its own scan before refreshing.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSchlageDoorBinding
import com.garlero.riseliving.databinding.SchlageDoorItemBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The Schlage doors of the key card (SchlageViewHolder): the locks found near the phone, then the
 * other locks the user holds rights to, each section under its header. The lists come from
 * SchlageHelper after each scan.
 */
open class SchlageDoorFragment : BaseFragment() {

    private var binding: FragmentSchlageDoorBinding? = null

    /**
     * Public copies of the helper's lists, refilled on each update; a subclass reads them to
     * decide whether any door was found.
     */
    val deviceItemListNearby = ArrayList<SchlageDevice>()
    val deviceItemListOnline = ArrayList<SchlageDevice>()

    /** Both sections with their headers, in the order shown. */
    private val rows = ArrayList<SchlageDevice>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSchlageDoorBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = DoorAdapter()
        updateDoorList()
    }

    /** Takes the helper's latest lists; a lock that is nearby is not listed again as online. */
    fun updateDoorList() {
        val helper = SchlageHelper.getInstance(requireContext().applicationContext)
        deviceItemListNearby.clear()
        deviceItemListNearby.addAll(helper.nearbyDevices)
        deviceItemListOnline.clear()
        // The helper puts the online object itself into the nearby list when ids match, so this
        // contains check drops that lock from the online section and it shows only under nearby.
        deviceItemListOnline.addAll(helper.onlineDevices.filter { it !in deviceItemListNearby })
        rows.clear()
        if (deviceItemListNearby.isNotEmpty()) {
            // A header is added only when its section has doors, so an empty scan leaves rows
            // empty and the list blank.
            rows.add(SchlageDevice().apply { isNearbyDoorHeader = true; name = getString(R.string.schlage_nearby_doors) })
            rows.addAll(deviceItemListNearby)
        }
        if (deviceItemListOnline.isNotEmpty()) {
            rows.add(SchlageDevice().apply { isOnlineSectionHeader = true; name = getString(R.string.schlage_online_doors) })
            rows.addAll(deviceItemListOnline)
        }
        // rows is rebuilt wholesale, so the whole list is redrawn; after onDestroyView the binding
        // is null and the call is skipped.
        binding?.rvData?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private inner class DoorAdapter : RecyclerView.Adapter<DoorAdapter.DoorViewHolder>() {

        inner class DoorViewHolder(val itemBinding: SchlageDoorItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DoorViewHolder(SchlageDoorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
            val device = rows[position]
            // Headers show only tvHeader and doors only tvDoorName; both visibilities are set on
            // every bind so a recycled row switches correctly between the two kinds.
            val isHeader = device.isNearbyDoorHeader || device.isOnlineSectionHeader
            holder.itemBinding.tvHeader.visibility = if (isHeader) View.VISIBLE else View.GONE
            holder.itemBinding.tvDoorName.visibility = if (isHeader) View.GONE else View.VISIBLE
            holder.itemBinding.tvHeader.text = device.name
            // A door with no name falls back to its device id.
            holder.itemBinding.tvDoorName.text = device.name ?: device.deviceId
        }
    }

    companion object {
        fun newInstance() = SchlageDoorFragment()
    }
}
