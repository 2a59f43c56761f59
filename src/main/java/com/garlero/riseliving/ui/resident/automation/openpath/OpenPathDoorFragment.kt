package com.garlero.riseliving.ui.resident.automation.openpath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.BluboxDoorItemBinding
import com.garlero.riseliving.databinding.FragmentOpenpathdoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.norvevik.mobileaccesscore.OpenpathItem

/**
 * The OpenPath doors of the key card (OpenPathViewHolder): the items the last scan found. The card
 * hands each new list over through doorList; the rows share the BluBox door row layout, without
 * its slider, since the OpenPath SDK opens a door by itself when the phone is at the reader.
 */
class OpenPathDoorFragment : BaseFragment() {

    private var binding: FragmentOpenpathdoorListBinding? = null

    /** The doors shown, refilled from doorList. */
    val openPathItemList = ArrayList<OpenpathItem>()

    /** The card's latest door list; may be set before the fragment is attached. */
    var doorList: ArrayList<OpenpathItem>? = null
        set(value) {
            field = value
            updateDoorList()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOpenpathdoorListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = DoorAdapter()
        updateDoorList()
    }

    /** Shows doorList again; with no doors only the background is hidden. */
    fun updateDoorList() {
        openPathItemList.clear()
        doorList?.let { openPathItemList.addAll(it) }
        if (openPathItemList.isEmpty()) binding?.clBackground?.gone() else binding?.clBackground?.visible()
        binding?.rvData?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private inner class DoorAdapter : RecyclerView.Adapter<DoorAdapter.DoorViewHolder>() {

        inner class DoorViewHolder(val itemBinding: BluboxDoorItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DoorViewHolder(BluboxDoorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = openPathItemList.size

        override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
            val item = openPathItemList[position]
            holder.itemBinding.tvDoorName.text = item.name ?: item.itemId.toString()
            holder.itemBinding.sbSlideToUnlock.gone()
        }
    }

    companion object {
        fun newInstance() = OpenPathDoorFragment()
    }
}
