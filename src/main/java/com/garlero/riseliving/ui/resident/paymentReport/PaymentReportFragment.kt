/*
 * Shows a work order's payment report or closing form, filling notes, amounts and an optional cost
 * breakdown from the work order held in the activity-scoped SharedWorkOrderViewModel. On save it
 * builds a WorkOrderDetailsRequest and hands it to that shared model. onViewCreated reads property
 * settings from dbHelper, sets visibility and text, wires click listeners, then starts observing
 * the fragment's own PaymentReportViewModel. Those results drive a progress indicator, a toast on
 * failure, and an alert whose confirmation goes back and asks the shared model to reload all work
 * orders. The "wo.payment.report" argument picks payment-report mode (true) or close-order mode
 * (false); null matches neither branch.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPaymentReportBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.DateFormatConstants
import com.garlero.riseliving.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PaymentReportFragment : BaseFragment() {

	lateinit var binding: FragmentPaymentReportBinding
	private val viewModel: PaymentReportViewModel by viewModels()

	/**
	 * Read once, on first access; null when there are no arguments, while Bundle.getBoolean gives
	 * false for a missing key, so arguments without this key select close-order mode.
	 */
	private val isPaymentReport: Boolean? by lazy { arguments?.getBoolean("wo.payment.report") }
	/**
	 * Cached at the start of onViewCreated; every later check in that method except the
	 * enhanced-billing one reads this copy.
	 */
	private var validateSettingPropertyData: PropertyData? = null
	private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentPaymentReportBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		validateSettingPropertyData = dbHelper.validateSettingPropertyData

		// IS_PAYMENT_NOTES_SHOW wins when present; otherwise IS_PAYMENT_REPORT_EDITABLE decides.
		// Either flag makes the save card visible only when it is false; with null arguments the
		// comparison gives false.
		if (arguments != null && arguments?.containsKey("IS_PAYMENT_NOTES_SHOW") == true) {
			binding.cardSavePaymentReport.setVisible(arguments?.getBoolean("IS_PAYMENT_NOTES_SHOW") == false)
		} else {
			binding.cardSavePaymentReport.setVisible(arguments?.getBoolean("IS_PAYMENT_REPORT_EDITABLE") == false)
		}
		// Each field's visibility is true only when the setting equals 2; a null settings object
		// gives false.
		binding.llPaymentReportNotes.setVisible(validateSettingPropertyData?.showWoClosingNotesTo == 2)
		binding.tvAmountPaidLabel.setVisible(validateSettingPropertyData?.showWoAmountFieldsTo == 2)
		binding.llAmountPaid.setVisible(validateSettingPropertyData?.showWoAmountFieldsTo == 2)
		binding.tvAmountDueLabel.setVisible(validateSettingPropertyData?.showWoAmountFieldsTo == 2)
		binding.llAmountDue.setVisible(validateSettingPropertyData?.showWoAmountFieldsTo == 2)

		setClickListeners()
		// Taken once here; later changes to the shared work order do not refresh these views.
		val workOrderItemData = sharedWorkOrderViewModel.mutableWorkOrderItem.value
		// Only an explicit false relabels the screen for closing; true or null keep the layout's
		// texts.
		if (isPaymentReport == false) {
			binding.tvPaymentReportLabel.text = context?.resources?.getString(R.string.workorder_close_order)
			binding.etPaymentReportNotes.hint = context?.resources?.getString(R.string.workorder_closing_note)
			binding.btnSaveWorkOrderInfo.text = context?.resources?.getString(R.string.common_close)
		}

		// Runs after the close-mode hint, so the technician-notes hint replaces it. Default notes
		// from settings fill the field only when the work order has no closure note: closure ""
		// with setting "X" gives "X", closure "Done" gives "Done".
		if (dbHelper.isTechnicianNotesEnabled()) {
			binding.etPaymentReportNotes.hint = context?.resources?.getString(R.string.workorder_technician_notes)
			val technicianNotesValue = if (!validateSettingPropertyData?.technicianNotes.isNullOrEmpty() && workOrderItemData?.closureNote.isNullOrEmpty()) {
				validateSettingPropertyData?.technicianNotes
			} else {
				workOrderItemData?.closureNote
			}
			binding.etPaymentReportNotes.setText(technicianNotesValue)
		} else {
			binding.etPaymentReportNotes.setText(workOrderItemData?.closureNote)
		}

		// Set by any breakdown row with a positive amount and checked after the amounts are filled
		// to drop the whole breakdown group.
		var isShowCostBreakUpVisible = false

		binding.run {
			// Reads dbHelper again rather than the cached field; because it runs after the
			// visibility settings above, it overrides them for the four amount views.
			if (dbHelper.validateSettingPropertyData?.enhancedBillingEnabled == true) {
				tvAmountPaidLabel.gone()
				llAmountPaid.gone()
				tvAmountDueLabel.gone()
				llAmountDue.gone()

				// Nothing in the breakdown is shown when the work order has no amountBreakup.
				workOrderItemData?.amountBreakup?.let {
					groupCostBreakdown.visible()
					// In payment-report mode this replaces the argument-based card visibility set
					// earlier.
					if (isPaymentReport == true) {
						cardSavePaymentReport.setVisible(validateSettingPropertyData?.showWoClosingNotesTo == 2)
					}
					// Every row below follows one rule: a null, zero or negative value leaves the
					// row as laid out, and only a value above 0.0 shows it with a dollar prefix.
					it.labor?.totalCost?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvLaborCostLabel.visible()
							tvLaborCost.visible()
							tvLaborCost.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.labor?.totalTax?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvLaborTaxLabel.visible()
							tvLaborTax.visible()
							tvLaborTax.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.labor?.totalMarkup?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvLaborMarkupLabel.visible()
							tvLaborMarkup.visible()
							tvLaborMarkup.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.material?.totalCost?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvMaterialsCostLabel.visible()
							tvMaterialsCost.visible()
							tvMaterialsCost.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.material?.totalTax?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvMaterialsTaxLabel.visible()
							tvMaterialsTax.visible()
							tvMaterialsTax.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.material?.totalMarkup?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvMaterialsMarkupLabel.visible()
							tvMaterialsMarkup.visible()
							tvMaterialsMarkup.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.subtotal?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvSubtotalLabel.visible()
							tvSubtotal.visible()
							tvSubtotal.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.salesTax?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvSalesTaxLabel.visible()
							tvSalesTax.visible()
							tvSalesTax.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.markupCost?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvMarkupCostLabel.visible()
							tvMarkupCost.visible()
							tvMarkupCost.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}

					it.total?.toDouble()?.let { cost ->
						if (cost > 0.0) {
							tvTotal.visible()
							tvTotalLabel.visible()
							tvTotal.text = resources.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(number = cost, no = 2, pattern = "###,###,##0.00")
							isShowCostBreakUpVisible = true
						}
					}
				}
			}
		}

		// Amounts are filled whether or not their fields are visible, so a save still sends the
		// stored values.
		workOrderItemData?.amountDue?.toFloat()?.let {
			binding.etAmountDue.setText(MathUtil.roundAndShowDouble(it.toDouble(), 2))
		}

		workOrderItemData?.amountPaid?.toFloat()?.let {
			binding.etAmountPaid.setText(MathUtil.roundAndShowDouble(it.toDouble(), 2))
		}

		// Also covers enhanced billing being off or a missing breakup, since then no row sets the
		// flag.
		if (!isShowCostBreakUpVisible) {
			binding.groupCostBreakdown.gone()
		}

		// Observation starts only after the views are filled, so a result cannot arrive before the
		// screen is set up.
		observeLivedata()
	}

	private fun observeLivedata() {
		// Bound to the view lifecycle, so events stop when the view is destroyed.
		viewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) {
			when (it) {
				is Result.Success -> {
					hideProgress()
					// A success with a null or empty message only hides progress: no alert, no
					// navigation and no reload.
					it.data.msg?.let { msg ->
						if (msg.isNotEmpty()) {
							showAlertDialog(msg, resources.getString(R.string.common_alert)) {
								sharedWorkOrderViewModel.getAllWorkOrder(true)
							}
						}
					}
				}

				is Result.Loading -> {
					val message = context?.resources?.getString(R.string.workorder_saving_data)
					showProgress(message)
				}

				is Result.Failure -> {
					hideProgress()
					// A failure with no message just hides progress.
					it.exception.message?.let { message -> toast(message) }
				}
			}
		}
	}

	// Shows the alert; confirming it leaves the screen and then runs onClick
	private fun showAlertDialog(message: String, title: String, onClick: () -> Unit) {
		// With no context the alert is skipped, and onClick never runs.
		context?.let { context ->
			Utils.showAlertDialog(context = context, title = title, body = message, positiveButtonText = context.resources.getString(R.string.common_ok), onPositiveClick = {
				if (activity != null && !activity?.isFinishing!!) {
					requireActivity().onBackPressed()
				}
				onClick()
			})
		}
	}

	private fun setClickListeners() {
		// Expand and collapse swap the two icons and toggle the details container, so one icon is
		// meant to be visible at a time.
		binding.ivExpandCostBreakup.setOnClickListener { // expand click
			binding.ivCollapseCostBreakUp.visible()
			binding.ivExpandCostBreakup.gone()
			binding.clBreakupDetails.visible()
		}
		binding.ivCollapseCostBreakUp.setOnClickListener { // collapse click
			binding.ivCollapseCostBreakUp.gone()
			binding.ivExpandCostBreakup.visible()
			binding.clBreakupDetails.gone()
		}
		binding.ivClose.setOnClickListener { // close click
			// The reload is requested before going back, so the list can refresh from the shared
			// model.
			sharedWorkOrderViewModel.getAllWorkOrder(true)
			activity?.onBackPressedDispatcher?.onBackPressed()
		}

		binding.btnSaveWorkOrderInfo.setOnClickListener {
			// Read at click time, not the copy taken in onViewCreated.
			val workOrderItemData = sharedWorkOrderViewModel.mutableWorkOrderItem.value

			// A plain let, so the block runs even when data is null and the id and breakdown
			// fields become null.
			workOrderItemData.let { data ->
				var paymentReportDescription = ""
				var reportDate = ""

				// Closing requires notes: an empty field shows an alert and returns before
				// anything is built. The report date is the current time formatted in UTC.
				if (isPaymentReport == false) { // work order close case
					if (binding.etPaymentReportNotes.text?.isNotEmpty() == true) {
						paymentReportDescription = binding.etPaymentReportNotes.text?.toString()?.trim() ?: ""
						val simpleDateFormate = SimpleDateFormat(DateFormatConstants.dateFormatPattern, Locale.getDefault())
						simpleDateFormate.timeZone = TimeZone.getTimeZone(DateFormatConstants.timeZoneUTC)
						reportDate = simpleDateFormate.format(Calendar.getInstance().time)
					} else {
						Utils.showAlertDialog(context = context, body = requireContext().resources.getString(R.string.workorder_close_notes_msg), positiveButtonText = context?.resources?.getString(R.string.common_ok), title = resources.getString(R.string.common_alert))
						return@setOnClickListener
					}
				} else if (data?.paymentReport != null) { // communication in case payment report
					paymentReportDescription = binding.etPaymentReportNotes.text?.toString()?.trim() ?: ""
					val simpleDateFormate = SimpleDateFormat(DateFormatConstants.dateFormatPattern, Locale.getDefault())
					simpleDateFormate.timeZone = TimeZone.getTimeZone(DateFormatConstants.timeZoneUTC)
					reportDate = simpleDateFormate.format(Calendar.getInstance().time)
				}

				// Yields either a Float or "": an empty field and unparseable text such as "abc"
				// both give "".
				val amountPaidValue = binding.etAmountPaid.text?.toString()?.trim().let {
					if (it.isNullOrEmpty()) {
						""
					} else {
						it.toFloatOrNull() ?: ""
					}
				}
				val amountDueValue = binding.etAmountDue.text?.toString()?.trim().let {
					if (it.isNullOrEmpty()) {
						""
					} else {
						it.toFloatOrNull() ?: ""
					}
				}

				// Checked only when both amounts parse. Paid 50 with due 80 shows an alert and
				// return@let ends the handler without a request; paid 100 with due 80 goes on.
				if (amountPaidValue is Float && amountDueValue is Float) { // amount condition check validation
					if (amountPaidValue < amountDueValue) {
						Utils.showAlertDialog(context = context, body = requireContext().resources.getString(R.string.workorder_amount_check), positiveButtonText = context?.resources?.getString(R.string.common_ok), title = resources.getString(R.string.common_alert))
						return@let
					}
				}
				// An empty amount becomes null through ifEmpty, while 80 parsed as Float is sent
				// as "80.0". totalCost keeps the text after the first "$", e.g. "$1,234.50"
				// becomes "1,234.50". Closure notes go only in close mode; paymentReport is always
				// sent, possibly empty.
				val workOrderDetailsRequest = WorkOrderDetailsRequest(
					woID = data?.iD,
					amountDue = amountDueValue.toString().ifEmpty { null },
					amountPaid = amountPaidValue.toString().ifEmpty { null },
					closureNotes = if (isPaymentReport == false) paymentReportDescription.trim() else null,
					paymentReport = paymentReportDescription.trim(),
					reportDate = reportDate.ifEmpty { null },
					approvedLabor = data?.amountBreakup?.labor?.totalCost,
					approvedMaterials = data?.amountBreakup?.material?.totalCost,
					totalCost = binding.tvTotalBalanceDue.text.toString().substringAfter("$")
				)
				// The state is set only for closing, leaving payment-report requests without it.
				if (isPaymentReport == false) {
					workOrderDetailsRequest.woState = 4
				}
				// The request goes to the shared model, not to this fragment's own viewModel.
				sharedWorkOrderViewModel.setMutableLiveWorkOrderState(workOrderDetailsRequest)
			}
		}
	}

	companion object {
		/**
		 * The bundle supplies the keys read above: wo.payment.report, IS_PAYMENT_NOTES_SHOW and
		 * IS_PAYMENT_REPORT_EDITABLE.
		 */
		fun newInstance(args: Bundle): PaymentReportFragment {
			val fragment = PaymentReportFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
