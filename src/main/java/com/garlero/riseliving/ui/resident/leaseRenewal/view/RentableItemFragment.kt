/*
 * Shows a bottom sheet list of rentable items that the resident can tick. It keeps two selections
 * in step with the ticks: quoted id strings in selectedItems and the matching item objects in
 * selectedItemList. A caller fills it through setData, which can run before or after the view
 * exists. For that reason the header text is stored so onViewCreated can apply it, and the item
 * list is refilled in place. Check changes arrive from the adapter through CheckChangedListener
 * and update both selections and each item's isSelected flag.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.LeaseOptionsBottomSheetBinding
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.CheckChangedListener
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.SelectedItemListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class RentableItemFragment : BottomSheetDialogFragment() {

    var rootView: View? = null

    /**
     * Holds the same picks as selectedItems, but as item objects; both are cleared and rebuilt by
     * setData and edited together on each check change.
     */
    val selectedItemList = arrayListOf<RentableItems>()
    /**
     * Ids are kept wrapped in literal double quotes, so item id 7 is stored as the string "7" with
     * its quotes; setData matches incoming strings in that same form.
     */
    var selectedItems = arrayListOf<String>()
    var rentableItems = arrayListOf<RentableItems>()
    var rentableItemAdapter: RecyclerView.Adapter<RentableItemAdapter.ViewHolder>? = null
    private var binding: LeaseOptionsBottomSheetBinding? = null
    var selectedItemListener: SelectedItemListener? = null
    /**
     * Null until the dialog has been shown, so the half-expand in setData has no effect before
     * then.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var headerTitle: String? = null

    companion object {
        fun newInstance() : RentableItemFragment {
            return RentableItemFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Keep a reference to the bottom sheet behavior once the dialog is shown
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(com.garlero.riseliving.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            }
        }

        binding = LeaseOptionsBottomSheetBinding.inflate(inflater, container, false).apply {
            this@RentableItemFragment.binding = this
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets the rentableItems object itself, and setData later clears and refills
        // that same object rather than replacing it.
        rentableItemAdapter = RentableItemAdapter(rentableItems)
        binding?.rvData?.apply {
            adapter = rentableItemAdapter
            layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // A zero change duration makes notifyItemChanged redraw a row at once instead of
            // cross-fading it.
            itemAnimator?.changeDuration = 0L
        }

        (rentableItemAdapter as RentableItemAdapter).setListener(object : CheckChangedListener {
            override fun onCheckChanged(itemPosition: Int, boolean: Boolean) {

                val rentableItemsItem = rentableItems[itemPosition]
                // On uncheck the item is dropped from both selections; removing something that is
                // absent leaves the lists unchanged.
                if (!boolean) {
                    selectedItems.remove("\"${rentableItemsItem.id}\"")
                    selectedItemList.remove(rentableItemsItem)
                } else if (rentableItemsItem.isSelected != true) {
                    rentableItemsItem.id?.let { selectedItems.add("\"$it\"") }
                    selectedItemList.add(rentableItemsItem)
                }

                // The row is redrawn only when the flag actually changes.
                if (rentableItemsItem.isSelected != boolean) {
                    rentableItemsItem.isSelected = boolean
                    rentableItemAdapter?.notifyItemChanged(itemPosition)
                }
            }
        })

        binding?.setClickListener {
            dismiss()
        }

        binding?.tvHeader?.text = headerTitle
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared here and in dismiss, so the listener reference is dropped whether the sheet is
        // closed from code or by the user.
        selectedItemListener = null
        super.onDismiss(dialog)
    }

    override fun dismiss() {
        selectedItemListener = null
        super.dismiss()
    }

    /**
     * Replaces all state from the caller's lists and marks matching items selected. Example:
     * selectedItemsList ["7"] with items of id 3 and 7 marks the id-7 item isSelected, adds it to
     * selectedItemList, and leaves the id-3 item's flag as it was. Strings with no matching id
     * stay in selectedItems but add no item.
     */
    fun setData(headerTitle: String?, selectedItemsList: ArrayList<String>, rentableItem: ArrayList<RentableItems>) {
        selectedItems.clear()
        rentableItems.clear()
        selectedItemList.clear()
        selectedItems.addAll(selectedItemsList)
        rentableItems.addAll(rentableItem)
        this.headerTitle = headerTitle
        selectedItems.forEach { selectedItem ->
            val indexOfFirst = rentableItems.indexOfFirst { rentableItemsItem ->
                "\"${rentableItemsItem.id}\"" == selectedItem
            }
            if (indexOfFirst != -1) {
                rentableItems[indexOfFirst].isSelected = true
                rentableItemAdapter?.notifyItemInserted(indexOfFirst)
                selectedItemList.add(rentableItems[indexOfFirst])
            }
        }

        // Takes effect only once the dialog has shown and bottomSheetBehavior is set.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        rentableItemAdapter?.notifyDataSetChanged()

        binding?.tvHeader?.text = headerTitle
    }

    fun setListener(listener: SelectedItemListener) {
        selectedItemListener = listener
    }
}
