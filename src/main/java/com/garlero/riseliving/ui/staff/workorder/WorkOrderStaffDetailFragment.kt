package com.garlero.riseliving.ui.staff.workorder

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogDeclineWoBinding
import com.garlero.riseliving.databinding.FragmentWorkorderStaffDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.paymentReport.PaymentReportFragment
import com.garlero.riseliving.ui.resident.paymentReport.PaymentReportViewModel
import com.garlero.riseliving.ui.staff.workorder.adapter.WorkOrderDetailPagerAdapter
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * A work order as staff see it: its details and activities tabs, the amount due, the approval answer while the order
 * waits for approval, and the start / complete / close action of its status; a completed order also takes its
 * payment report. The payment report screen hands its request back through SharedWorkOrderViewModel, and this
 * screen saves it for the order it shows. Loads, saves and approval
 * answers are handled by WorkOrderDetailResultHandler, WorkOrderSavingHandler and
 * WorkOrderDetailMessageHandler; the amount due by AmountDueHandler. Every loaded item is posted
 * to the activity-scoped SharedWorkOrderViewModel, which the tabs read.
 */
class WorkOrderStaffDetailFragment : BaseFragment() {

    lateinit var binding: FragmentWorkorderStaffDetailBinding
    val workOrderDetailViewModel by viewModels<WorkOrderDetailViewModel>()
    private val paymentReportViewModel by viewModels<PaymentReportViewModel>()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    var workOrderItemData: WorkOrderItemData? = null
    var validateSettingPropertyData: PropertyData? = null
    /** From the "service_id" argument; empty when it is missing. */
    var serviceId: String = ""
    private var isWOCreationMsgShown = false
    /** The last close or payment report request saved here, so a replay of it is not saved again. */
    private var handledWorkOrderState: Any? = null

    companion object {
        /** Work-order statuses: 1 open, 2 in progress, 4 completed. */
        private const val OPEN = 1
        private const val IN_PROGRESS = 2
        private const val COMPLETED = 4

        fun newInstance(bundle: Bundle): WorkOrderStaffDetailFragment {
            val fragment = WorkOrderStaffDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWorkorderStaffDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        validateSettingPropertyData = dbHelper.validateSettingPropertyData
        arguments?.getString("service_id")?.let { serviceId = it }

        val pagerAdapter = WorkOrderDetailPagerAdapter(requireContext(), childFragmentManager)
        pagerAdapter.addFragment(WorkOrderDetailTabFragment.newInstance(Bundle(arguments ?: Bundle())))
        pagerAdapter.addFragment(WorkOrderActivityTabFragment.newInstance(Bundle(arguments ?: Bundle())))
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        binding.btnApproveWorkOrder.setOnClickListener { workOrderDetailViewModel.approveWorkOrder(serviceId) }
        binding.btnDeclineWorkOrder.setOnClickListener { showDialogDeclineWO() }
        binding.btnStatusAction.setOnClickListener {
            when (workOrderItemData?.workOrderStatus) {
                OPEN -> workOrderDetailViewModel.startWorkOrder(workOrderItemData, false)
                IN_PROGRESS -> workOrderDetailViewModel.completeWorkOrder(serviceId)
                COMPLETED -> openPaymentReport(false)
            }
        }
        binding.btnPaymentReport.setOnClickListener { openPaymentReport(true) }
        binding.btnMaterials.setOnClickListener { openMaterials() }

        val workOrderDetailResultHandler = WorkOrderDetailResultHandler(this)
        workOrderDetailViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) { workOrderDetailResultHandler(it) }
        val workOrderSavingHandler = WorkOrderSavingHandler(this)
        workOrderDetailViewModel.workOrderSaveEvent.observe(viewLifecycleOwner) { workOrderSavingHandler(it) }
        // A saved close or payment report leaves the payment report screen for the order it changed.
        paymentReportViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) {
            if (it is Result.Success) HandleBackStack.removeFragmentFromBackStack(HandleBackStack.getActiveMenu())
            workOrderSavingHandler(it)
        }
        sharedWorkOrderViewModel.mutableLiveWorkOrderState.observe(viewLifecycleOwner) { request ->
            if (request.woID == null || request.woID != workOrderItemData?.iD) return@observe
            if (request === handledWorkOrderState) return@observe
            handledWorkOrderState = request
            val closeRequest = WorkOrderEmergencyUpdateCloseRequest().apply {
                amountDue = request.amountDue
                amountPaid = request.amountPaid
                closureNote = request.closureNotes ?: request.paymentReport
            }
            if (request.woState == 4) paymentReportViewModel.closeWorkOrder(workOrderItemData, closeRequest)
            else paymentReportViewModel.paymentReportUpdate(workOrderItemData, closeRequest)
        }
        val workOrderDetailMessageHandler = WorkOrderDetailMessageHandler(this)
        workOrderDetailViewModel.workOrderApprovalEvent.observe(viewLifecycleOwner) { workOrderDetailMessageHandler(it) }
        val amountDueHandler = AmountDueHandler(this)
        sharedWorkOrderViewModel.updatedAmountDue.observe(viewLifecycleOwner) { amountDue ->
            amountDue?.let { amountDueHandler(it) }
        }
        sharedWorkOrderViewModel.fetchWorkOrderDetailsEvent.observe(viewLifecycleOwner) { fetch ->
            if (fetch == true) workOrderDetailViewModel.getWorkOrderDetails(serviceId)
        }

        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
    }

    /** Shows the loaded work order: its approval and status actions and amount due, and hands it to the tabs. */
    fun setDetailsData(data: WorkOrderItemData?) {
        data ?: return
        workOrderItemData = data
        binding.llApproval.setVisible(data.approvalStatus == 1)
        when (data.workOrderStatus) {
            OPEN -> {
                binding.btnStatusAction.text = getString(R.string.workorder_start)
                binding.btnStatusAction.visible()
            }
            IN_PROGRESS -> {
                binding.btnStatusAction.text = getString(R.string.workorder_complete)
                binding.btnStatusAction.visible()
            }
            COMPLETED -> {
                binding.btnStatusAction.text = getString(R.string.workorder_close_order)
                binding.btnStatusAction.visible()
            }
            else -> binding.btnStatusAction.gone()
        }
        binding.btnPaymentReport.setVisible(data.workOrderStatus == COMPLETED)
        AmountDueHandler(this).invoke(data.amountDue ?: 0f)
        sharedWorkOrderViewModel.workOrderItemData = data
        sharedWorkOrderViewModel.mutableWorkOrderItem.postValue(data)
    }

    /** Opens the payment report of the shown order, or its closing form when [isPaymentReport] is false. */
    private fun openPaymentReport(isPaymentReport: Boolean) {
        val args = Bundle()
        args.putBoolean("wo.payment.report", isPaymentReport)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), PaymentReportFragment.newInstance(args))
    }

    /** Opens the shown order's materials; the list gets the order's lines as after a save. */
    private fun openMaterials() {
        val data = workOrderItemData ?: return
        val args = Bundle()
        args.putString("service_id", serviceId)
        args.putString("unitId", data.unitsId)
        args.putInt("workorderStatus", data.workOrderStatus ?: 0)
        data.workOrderCategory?.let {
            args.putBoolean("SALES_TAX_EXEMPTION", it.salesTaxExemption)
            args.putBoolean("MARKUP_TAX_EXEMPTION", it.markupTaxExemption)
        }
        args.putString("title", getString(R.string.workorder_materials))
        args.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), MaterialsFragment.newInstance(args))
        sharedWorkOrderViewModel.workOrderLaborUpdated.value = data
    }

    fun showAlertDialog(message: String?, title: String?) {
        val safeContext = context ?: return
        Utils.showAlertDialog(safeContext, title, message, safeContext.resources.getString(R.string.common_ok), null, { })
    }

    /** After a work order was just created ("is_add_new_item"), says so once: pending approval or created. */
    fun showAlertForNewIntent() {
        if (arguments?.getBoolean("is_add_new_item") == true && !isWOCreationMsgShown) {
            displayError(
                if (workOrderItemData?.approvalStatus == 1) {
                    context?.resources?.getString(R.string.common_pending)
                } else {
                    context?.resources?.getString(R.string.workorder_created_success_message)
                }
            )
            isWOCreationMsgShown = true
        }
    }

    /** Declines with the typed reason; an empty reason keeps the dialog open with an error. */
    private fun showDialogDeclineWO() {
        val activity = activity ?: return
        val dialogBinding = DialogDeclineWoBinding.inflate(LayoutInflater.from(activity))
        val dialog = AlertDialog.Builder(activity).setView(dialogBinding.root).create()
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnSave.setOnClickListener {
            val reason = dialogBinding.etReason.text.toString().trim()
            if (reason.isNotEmpty()) {
                dialog.dismiss()
                workOrderDetailViewModel.declineWorkOrder(serviceId, reason)
            } else {
                displayError(context?.resources?.getString(R.string.workorder_add_reason))
            }
        }
        dialog.show()
    }
}
