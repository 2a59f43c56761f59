/*
 * Shows the visitor categories held by the activity-scoped VisitorViewModel as a single-select
 * list. The row whose value matches the "category_type" argument starts out selected. The local
 * list holds the same model objects as the view model, so toggling selected here changes the
 * shared data. The back and done buttons only navigate back and return no explicit result, which
 * leaves the chosen flag on those shared objects.
 */
package com.garlero.riseliving.ui.common.visitor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.databinding.FragmentVisitorCategoryBinding
import com.garlero.riseliving.models.common.visitor.VisitorCategoryData
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.visitor.adaptor.VisitorCategoryAdapter
import com.garlero.riseliving.ui.common.visitor.viewmodel.VisitorViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class VisitorCategoryFragment : BaseFragment() {

    /**
     * This keeps its initial value when the arguments lack "category_type", so no row is
     * preselected unless a value matches.
     */
    private var visitorCategoryType: String = ""
    private var visitorCategoryAdapter: VisitorCategoryAdapter? = null
    private var fragmentVisitorCategoryBinding: FragmentVisitorCategoryBinding? = null
    private val visitorViewModel: VisitorViewModel by activityViewModels()
    /**
     * It holds references to the view model's items, not copies, so selection changes are visible
     * to other screens using the same VisitorViewModel.
     */
    private val visitorCategoryList: ArrayList<VisitorCategoryData> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        fragmentVisitorCategoryBinding = FragmentVisitorCategoryBinding.inflate(inflater, container, false)

        // Both branches return the same root view.
        context ?: return fragmentVisitorCategoryBinding?.root

        return fragmentVisitorCategoryBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(
            if (dataManager.isResident()) {
                analyticsNames.residentVisitorCategorySelectFragment
            } else {
                analyticsNames.staffVisitorCategorySelectFragment
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument is read before the list is built, because the preselection below depends on
        // it.
        arguments?.let { it ->
            it.getString("category_type")?.let { category ->
                visitorCategoryType = category
            }
        }

        // When visitorDataList is null, no layout manager or adapter is attached and the list
        // stays empty.
        visitorViewModel.visitorDataList?.let { list ->
            visitorCategoryList.clear()
            visitorCategoryList.addAll(list)
            // map is used only for its side effect, clearing every flag before one is set.
            visitorCategoryList.map { model ->
                model.selected = false
            }
            // Only the first match is marked; if two items share the value, the second stays
            // unselected.
            visitorCategoryList.find { model ->
                model.value == visitorCategoryType
            }?.selected = true
            fragmentVisitorCategoryBinding?.rvData?.layoutManager = WrapContentLinearLayoutManager(context)
            visitorCategoryAdapter = VisitorCategoryAdapter(visitorCategoryList, object : OnRecyclerItemClickListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onItemClick(position: Int) {
                    // Positions outside the list are ignored rather than indexed.
                    if (position >= 0 && position < visitorCategoryList.size) {
                        visitorCategoryList.map { model ->
                            model.selected = false
                        }

                        // This keeps exactly one row selected: tapping position 2 clears all
                        // flags, then sets only item 2.
                        visitorCategoryList[position].selected = true

                        // A full refresh is needed because the row that was previously selected
                        // must also redraw.
                        visitorCategoryAdapter?.notifyDataSetChanged()
                    }
                }
            })
            fragmentVisitorCategoryBinding?.rvData?.adapter = visitorCategoryAdapter
        }

        fragmentVisitorCategoryBinding?.ivBack?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        fragmentVisitorCategoryBinding?.ivDone?.setOnClickListener {
            // Done behaves like back, because the selection is already stored on the shared
            // models.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    companion object {
        /**
         * The bundle is expected to carry "category_type" to preselect a row.
         */
        fun newInstance(args: Bundle): VisitorCategoryFragment {
            val fragment = VisitorCategoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
