/*
 * Edits a work order's estimate from the detail screen. Its labor and material lines are loaded
 * from SharedWorkOrderViewModel, and new or edited lines come back one at a time through
 * SharedEstimateViewModel. Both lists are mutated in place and shared with their adapters. The
 * toolbar action sums the lines and sends them with the notes through EstimateReportViewModel. A
 * success makes WorkOrderStaffDetailFragment reload the order and pops this screen.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEstimateReportDetailBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.staff.workorder.estimation.AddEstimateReportRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel.EstimateReportViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel.SharedEstimateViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view.AddEditLaborFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.AddEditMaterialFragment

/**
 * A work order's estimate: its labor and material lines, written on their add/edit screens and
 * handed back through SharedEstimateViewModel, and notes. The toolbar action sends the estimate,
 * as a change when the work order already has one (IS_ESTIMATE_REPORT), and on success asks the
 * detail screen to load the work order again and goes back.
 */
class EstimateReportDetailFragment : BaseFragment() {

    /**
     * Nullable, so every view access is null-safe.
     */
    private var binding: FragmentEstimateReportDetailBinding? = null
    private val estimateReportViewModel: EstimateReportViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val sharedEstimateViewModel: SharedEstimateViewModel by activityViewModels()
    /**
     * The adapters hold these same lists, so each change must be followed by a notify call.
     */
    private val laborList = ArrayList<Labor>()
    private val materialList = ArrayList<Material>()
    private var laborAdapter: EstimateLaborAdapter? = null
    private var materialAdapter: EstimateMaterialAdapter? = null

    companion object {
        fun newInstance(bundle: Bundle): EstimateReportDetailFragment {
            val fragment = EstimateReportDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEstimateReportDetailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both row callbacks ignore their arguments and return false.
        laborAdapter = EstimateLaborAdapter(laborList) { _, _, _ -> false }
        materialAdapter = EstimateMaterialAdapter(materialList) { _, _, _ -> false }
        binding?.rvLabor?.layoutManager = LinearLayoutManager(view.context)
        binding?.rvLabor?.adapter = laborAdapter
        binding?.rvMaterial?.layoutManager = LinearLayoutManager(view.context)
        binding?.rvMaterial?.adapter = materialAdapter
        // One listener is given to the layout, and the tapped view's id picks the add screen.
        binding?.clickListener = View.OnClickListener {
            when (it.id) {
                R.id.tvAddLabor -> HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu, AddEditLaborFragment.newInstance(getLineBundle())
                )
                R.id.tvAddMaterial -> HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu, AddEditMaterialFragment.newInstance(getLineBundle())
                )
            }
        }

        // Each estimate posted here replaces both lists entirely, including lines added since the
        // last one.
        sharedWorkOrderViewModel.mutableWorkOrderEstimateReport.observe(viewLifecycleOwner) {
            setEstimateReport(it)
        }
        // A line comes back once from its add/edit screen; one with the id of a listed line replaces it.
        sharedEstimateViewModel.mutableLaborItem.observe(viewLifecycleOwner) { labor ->
            labor ?: return@observe
            // Lines without an id never match, so each new line is appended. Two id-less lines
            // both stay.
            val index = laborList.indexOfFirst { it.id != null && it.id == labor.id }
            if (index >= 0) laborList[index] = labor else laborList.add(labor)
            laborAdapter?.notifyDataSetChanged()
        }
        sharedEstimateViewModel.mutableMaterialItem.observe(viewLifecycleOwner) { material ->
            material ?: return@observe
            val index = materialList.indexOfFirst { it.id != null && it.id == material.id }
            if (index >= 0) materialList[index] = material else materialList.add(material)
            materialAdapter?.notifyDataSetChanged()
        }
        estimateReportViewModel.addEditEstimateReportEvent.observe(viewLifecycleOwner) {
            handleEstimateReportResponse(it)
        }
    }

    /** Shows the estimate's time, totals, notes and lines; its lines are sent again with any new ones. */
    fun setEstimateReport(estimate: Estimation?) {
        binding?.estimate = estimate
        binding?.etNotes?.setText(estimate?.notes)
        laborList.clear()
        laborList.addAll(estimate?.labors.orEmpty())
        materialList.clear()
        materialList.addAll(estimate?.materials.orEmpty())
        laborAdapter?.notifyDataSetChanged()
        materialAdapter?.notifyDataSetChanged()
    }

    /**
     * Drives the progress indicator and the outcome of a send.
     */
    fun handleEstimateReportResponse(result: Result<*>?) {
        when (result) {
            is Result.Loading -> showProgress()
            is Result.Success -> {
                hideProgress()
                // WorkOrderStaffDetailFragment observes this and loads the work order again.
                sharedWorkOrderViewModel.fetchWorkOrderDetails()
                // Goes back only after the send succeeded; on failure the screen stays with its
                // lines.
                activity?.onBackPressed()
            }
            is Result.Failure -> {
                hideProgress()
                displayError(result.exception.message)
            }
            else -> {}
        }
    }

    /** Sends the estimate: its hours and cost are the sums of its lines. */
    override fun toolbarActionButtonClickEvent() {
        // Hides the keyboard before the send, in case the notes field still has focus.
        hideKeyboard(view)
        val request = AddEstimateReportRequest()
        request.labors.addAll(laborList)
        request.materials.addAll(materialList)
        // Missing hours count as 0, and the sum is taken in double before converting back. For
        // example, labor lines of 1.5 and 2 hours give 3.5.
        request.hours = laborList.sumOf { (it.hours ?: 0f).toDouble() }.toFloat()
        // Cost spans both lists: labor costs 40 and 20 plus a material cost of 10.25 give 70.25.
        request.cost = (laborList.sumOf { (it.totalCost ?: 0f).toDouble() } +
            materialList.sumOf { (it.totalCost ?: 0f).toDouble() }).toFloat()
        request.notes = binding?.etNotes?.text?.toString()
        // A missing IS_ESTIMATE_REPORT argument reads as false, so the estimate is sent as a new
        // one.
        estimateReportViewModel.addEditEstimateReport(
            arguments?.getString("service_id"),
            request,
            arguments?.getBoolean("IS_ESTIMATE_REPORT") == true
        )
    }

    /** The arguments of a line's add screen: estimate mode, the work order, its unit and tax exemptions. */
    private fun getLineBundle(): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("IS_ESTIMATE", true)
        bundle.putString("service_id", arguments?.getString("service_id"))
        bundle.putString("unitId", arguments?.getString("unitId"))
        // The tax flags are copied only when both are present; otherwise neither is passed on.
        arguments?.let { args ->
            if (args.containsKey("SALES_TAX_EXEMPTION") && args.containsKey("MARKUP_TAX_EXEMPTION")) {
                bundle.putBoolean("SALES_TAX_EXEMPTION", args.getBoolean("SALES_TAX_EXEMPTION"))
                bundle.putBoolean("MARKUP_TAX_EXEMPTION", args.getBoolean("MARKUP_TAX_EXEMPTION"))
            }
        }
        // The line screens open with the back-icon toolbar and without the bottom tabs.
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isVisibleBottomTabs", false)
        return bundle
    }
}
