/*
 * The view binding lives from onCreateView to onDestroyView; onViewCreated wires the list,
 * refresh, add and search actions and the observers, then loads once. Each load builds a
 * RequestHelper query from the user's role and, for staff, from searchFragment's fields, and
 * passes its url to WorkOrderListViewModel; the result observer copies the orders into workOrders,
 * which the inner adapter reads. Adding walks PICK_STEPS: each picker's returned extras merge into
 * newOrder and open the next picker, and after the last one the add form opens with a copy of
 * newOrder. The list loads again on pull-to-refresh, on search, on a true workOrderListUpdate and
 * when the fragment is shown again.
 */
package com.garlero.riseliving.ui.common.workOrderList

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkOrderListBinding
import com.garlero.riseliving.databinding.ItemWorkOrderBinding
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderListViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view.SelectPropertyActivity
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment

/**
 * The work orders: a resident sees their own and adds new ones, staff search all of the property's with the
 * work-order search criteria and add one for a resident, picked by property, unit and resident in turn. A row
 * opens the resident's or the staff's detail screen.
 */
class WorkOrderListFragment : BaseFragment() {

    /**
     * Null outside the view's lifetime, so callbacks that can come later reach it with ?.
     */
    private var binding: FragmentWorkOrderListBinding? = null
    private val workOrderListViewModel: WorkOrderListViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * The adapter's backing list, replaced in full on each result.
     */
    private val workOrders = ArrayList<WorkOrderItemData>()
    /**
     * Created once with the fragment, so its criteria outlive the view and apply to every later
     * load.
     */
    val searchFragment = SearchCriteriaWorkOrdersFragment()
    /**
     * Also created once; its selection is copied into searchFragment.assignedToList when Done is
     * tapped.
     */
    private val assignedToFragment = AssignedToFragment.newInstance(AssignedToFragment.TYPE_MULTIPLY, null)

    /** What the staff's pickers returned so far for the order they add (property, unit, resident). */
    private val newOrder = Bundle()
    /**
     * One launcher per step, registered while the fragment is constructed, as
     * registerForActivityResult requires; each callback keeps its own step to know which picker
     * opens next.
     */
    private val pickers = PICK_STEPS.indices.map { step ->
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.extras?.let {
                // A later pick overwrites any earlier value stored under the same key.
                newOrder.putAll(it)
                pick(step + 1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWorkOrderListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local non-null binding, so the listeners set up below need no null checks.
        val binding = binding ?: return
        arguments?.getString("title")?.let { binding.tvTitle.text = it }
        binding.rvData.layoutManager = LinearLayoutManager(requireContext())
        binding.rvData.adapter = WorkOrderAdapter()
        binding.refreshLayout.setOnRefreshListener { loadWorkOrders() }
        binding.ivAdd.setOnClickListener {
            newOrder.clear()
            // newOrder is cleared so picks from an earlier attempt do not carry over; residents
            // start past the last picker and reach the form at once, staff start at the property
            // picker.
            pick(if (dataManager.isResident) PICK_STEPS.size else 0)
        }
        // Only staff get the search icon.
        binding.ivSearch.setVisible(!dataManager.isResident)
        binding.ivSearch.setOnClickListener {
            // The isAdded check keeps a quick second tap from showing the dialog twice.
            if (!searchFragment.isAdded) searchFragment.show(childFragmentManager, searchFragment.getFragmentTAG())
        }
        assignedToFragment.setListener(object : AssignedToFragment.Listener {
            override fun onClickDone() {
                searchFragment.assignedToList = assignedToFragment.selectedStaffOrGroupList.orEmpty()
                // The chosen names are joined for the field: picks named A and B show "A, B".
                searchFragment.fragmentSearchCriteriaBinding?.tvAssignedTo?.text = searchFragment.assignedToList.joinToString(", ") { it.name }
                assignedToFragment.dismiss()
            }
        })
        searchFragment.searchFragmentListener = object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onViewCreated() {}
            override fun onClickSearch() = loadWorkOrders()
            override fun onClickAssignedTo() {
                if (!assignedToFragment.isAdded) assignedToFragment.show(childFragmentManager, AssignedToFragment.TAG)
            }
            override fun onClickCreatedBy() {}
            override fun oClicknReset() {}
            override fun onClearAll() {
                searchFragment.assignedToList = emptyList()
                searchFragment.fragmentSearchCriteriaBinding?.tvAssignedTo?.text = ""
                assignedToFragment.clearList()
                searchFragment.approvalStatusFilter.clear()
                searchFragment.checkSelectedAssociatedProperties(true)
            }
        }

        // Each result stops the spinner, redraws the whole list and shows the no-results label
        // when it is empty.
        workOrderListViewModel.workOrders.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
            workOrders.clear()
            workOrders.addAll(it)
            binding.rvData.adapter?.notifyDataSetChanged()
            binding.tvNoResults.setVisible(workOrders.isEmpty())
        }
        // Null or empty messages are not shown.
        workOrderListViewModel.errorMessage.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) displayError(it) }
        // Only a true value triggers a reload.
        sharedWorkOrderViewModel.workOrderListUpdate.observe(viewLifecycleOwner) { if (it == true) loadWorkOrders() }
        // The problem and category lists feed the search dialog, which only staff can open, so
        // residents never fetch them.
        if (!dataManager.isResident) {
            workOrderListViewModel.problems.observe(viewLifecycleOwner) { searchFragment.problemList = ArrayList(it) }
            workOrderListViewModel.categories.observe(viewLifecycleOwner) { searchFragment.categoryList = it }
            workOrderListViewModel.getSearchLists(dataManager.propertyId)
        }
        loadWorkOrders()
    }

    /** Shown again after an order was added or changed on a screen above it: the list is loaded again. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only reloads when the fragment becomes visible, not when it is hidden.
        if (!hidden) loadWorkOrders()
    }

    /** A resident's own orders; staff's orders of their property, narrowed by the search criteria once searched. */
    private fun loadWorkOrders() {
        // The spinner is turned off again by the workOrders observer.
        binding?.refreshLayout?.isRefreshing = true
        val requestHelper = RequestHelper("api/work-orders?")
        if (dataManager.isResident) {
            requestHelper.setParam("filters%5Bresident_id%5D", dataManager.userId)
        } else {
            // A single property_id is sent only when no associated properties are chosen;
            // otherwise one property_id[] is sent per chosen property.
            if (searchFragment.associatedPropertyFilter.isEmpty()) requestHelper.setParam("filters%5Bproperty_id%5D", dataManager.propertyId)
            searchFragment.associatedPropertyFilter.forEach { requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", it) }
            // The remaining criteria apply only once searchFragment.isWasShowed is true.
            if (searchFragment.isWasShowed) {
                if (searchFragment.serviceId.isNotEmpty()) requestHelper.setParam("filters%5Bsearch%5D", searchFragment.serviceId)
                if (searchFragment.unitId.isNotEmpty()) requestHelper.setParam("filters%5Bunits_id%5D", searchFragment.unitId)
                searchFragment.approvalStatusFilter.forEach { requestHelper.setParam("filters%5Bapproval_status%5D%5B%5D", it) }
                searchFragment.assignedToList.forEach { requestHelper.setParam("filters%5Bassigned_to%5D%5B%5D", it.id) }
                (searchFragment.selectedWOCategoryItem as? WorkOrderCategory)?.let { requestHelper.setParam("filters%5Bwork_order_category%5D", it.id) }
                (searchFragment.selectedWOProblemItem as? WorkOrderProblem)?.let { requestHelper.setParam("filters%5Bproblem_id%5D", it.id) }
                // An empty date is passed as null, not as an empty string.
                requestHelper.setParam("filters%5Bdue_date_from%5D", searchFragment.dueDateStartDate.ifEmpty { null })
                requestHelper.setParam("filters%5Bdue_date_to%5D", searchFragment.dueDateEndDate.ifEmpty { null })
            }
        }
        workOrderListViewModel.getWorkOrders(requestHelper.url)
    }

    /** Opens the picker of [step]; after the last one, the add form (for the picked resident when staff add it). */
    private fun pick(step: Int) {
        // With three pickers, staff run steps 0 (property), 1 (unit) and 2 (resident), and step 3
        // opens the form.
        if (step < PICK_STEPS.size) {
            // Each picker receives the earlier picks as extras.
            pickers[step].launch(Intent(requireContext(), PICK_STEPS[step]).putExtras(newOrder))
        } else {
            // The form gets a copy, so clearing newOrder on the next add leaves its arguments
            // intact.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddEditNormalWorkOrderFragment().apply { arguments = Bundle(newOrder) })
        }
    }

    private fun openWorkOrder(workOrder: WorkOrderItemData) {
        // The chosen order goes to the activity-wide shared view model for the detail screen,
        // alongside the ids in the bundle.
        sharedWorkOrderViewModel.workOrderItemData = workOrder
        val bundle = Bundle()
        bundle.putString("service_id", workOrder.id)
        bundle.putString("property_id", dataManager.propertyId)
        bundle.putBoolean("isVisibleBottomTabs", false)
        val fragment = if (dataManager.isResident) WorkOrderResidentDetailFragment.newInstance(bundle) else WorkOrderStaffDetailFragment.newInstance(bundle)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), fragment)
    }

    companion object {
        /**
         * The picker order that step numbers refer to; pick and the launchers both index into it.
         */
        private val PICK_STEPS = listOf(SelectPropertyActivity::class.java, SelectUnitActivity::class.java, SelectResidentActivity::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep a destroyed view alive.
        binding = null
    }

    private inner class WorkOrderAdapter : RecyclerView.Adapter<WorkOrderAdapter.Holder>() {
        inner class Holder(val item: ItemWorkOrderBinding) : RecyclerView.ViewHolder(item.root)

        override fun getItemCount() = workOrders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemWorkOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val workOrder = workOrders[position]
            // The upper-cased common_id label, then " #" and the order's iD, or " #" alone when iD
            // is null.
            holder.item.tvWorkOrderId.text = "${getString(R.string.common_id).uppercase()} #${workOrder.iD ?: ""}"
            holder.item.tvCategory.text = workOrder.workOrderCategory?.textName ?: ""
            // The listener is set again on every bind, so a recycled row opens the order it now
            // shows.
            holder.itemView.setOnClickListener { openWorkOrder(workOrder) }
        }
    }
}
