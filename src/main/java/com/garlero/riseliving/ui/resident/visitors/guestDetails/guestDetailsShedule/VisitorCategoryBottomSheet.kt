/*
 * Builds the visitor category list from VisitorViewModel.visitorDataList, marks the current
 * choice, and keeps exactly one row selected as the user taps. Tapping Done passes the selected
 * row to selectVisitorCategory. Back and Done both close the sheet, and Back leaves the view model
 * unchanged.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentVisitorCategoryBinding
import com.garlero.riseliving.models.common.visitor.VisitorCategoryData
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.visitor.adaptor.VisitorCategoryAdapter
import com.garlero.riseliving.ui.common.visitor.viewmodel.VisitorViewModel
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.AppBaseBottomSheet

/**
 * Lets the user pick the guest's visitor category; Done hands the choice to the screen's
 * VisitorViewModel.
 */
class VisitorCategoryBottomSheet : AppBaseBottomSheet() {

    /**
     * Nullable because it only exists between onCreateView and onDestroyView; every use goes
     * through a safe call.
     */
    private var binding: FragmentVisitorCategoryBinding? = null
    /**
     * Scoped to the host activity, so the choice made here is the one the activity's other screens
     * read.
     */
    private val visitorViewModel: VisitorViewModel by activityViewModels()
    /**
     * The adapter's backing list; its selected flags are the only record of the pending choice
     * until Done.
     */
    private val categories = ArrayList<VisitorCategoryData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVisitorCategoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no category chosen yet, selectedId is null and no row starts selected.
        val selectedId = visitorViewModel.selectedVisitorCategory.value?.id
        visitorViewModel.visitorDataList?.forEach {
            // The key becomes the row's first value. A row starts selected when the map's value
            // equals the id of the view model's selected category.
            categories.add(VisitorCategoryData(it.key, it.value, it.value == selectedId))
        }
        // Declared before construction so the click listener can refer to the adapter it is handed
        // to.
        var adapter: VisitorCategoryAdapter? = null
        adapter = VisitorCategoryAdapter(categories, object : OnRecyclerItemClickListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemClick(position: Int) {
                // A tap outside the list's range changes nothing.
                if (position in categories.indices) {
                    // Clears every other flag, so at most one row is selected. For example,
                    // tapping position 2 in a list of 4 leaves only index 2 true.
                    categories.forEachIndexed { index, category -> category.selected = index == position }
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        binding?.rvData?.layoutManager = LinearLayoutManager(context)
        binding?.rvData?.adapter = adapter
        binding?.ivBack?.setOnClickListener { dismiss() }
        binding?.ivDone?.setOnClickListener {
            // With no selected row nothing is passed on, and the sheet still closes.
            categories.firstOrNull { it.selected }?.let { visitorViewModel.selectVisitorCategory(it) }
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the old view hierarchy be released while the fragment itself
        // lives on.
        binding = null
        super.onDestroyView()
    }
}
