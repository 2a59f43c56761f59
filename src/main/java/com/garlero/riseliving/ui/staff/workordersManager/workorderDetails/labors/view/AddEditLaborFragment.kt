/*
 * Lets staff add or edit one labor line for a work order or an estimate. The user picks a labor
 * rate from a list the view model loads, picks hours and minutes from dropdowns, and sets markup
 * and tax switches while a cost breakdown updates live. Picking a rate asks for the unit's
 * exception price, then applies exemptions, recalculates and redraws the breakdown.
 * positionLaborRate decides whether costs come from the chosen list entry or from the labor being
 * edited. Saving either posts a Labor to the shared estimate view model or sends an
 * AddLaborRequest to the server.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditLaborBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.LaborList
import com.garlero.riseliving.models.common.workorders.LaborRateId
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel.SharedEstimateViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel.AddEditLaborViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import kotlin.math.roundToInt

/**
 * Reads its setup from argument keys: IS_ESTIMATE, isEdit, SALES_TAX_EXEMPTION,
 * MARKUP_TAX_EXEMPTION, IS_CHANGE_LABOR_DISABLE, unitId and service_id. It acts as the click
 * listener for the three dropdown arrow icons.
 */
class AddEditLaborFragment : BaseFragment(), View.OnClickListener {
    private var binding: FragmentAddEditLaborBinding? = null
    private var isEstimateLabor = false
    private val addEditLaborViewModel: AddEditLaborViewModel by viewModels()
    /**
     * Full rate entries in the order they arrived. Indexes match laborsNameList, because both
     * lists are appended from the same response in the same order.
     */
    private var laborList: ArrayList<LaborList>? = null
    /**
     * The labor being edited, taken from the shared work order view model in setExistingData. It
     * stays null when adding.
     */
    private var labor: Labor? = null

    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val sharedEstimateViewModel: SharedEstimateViewModel by activityViewModels()

    // 65535 marks that no labor rate has been picked yet
    private var positionLaborRate: Int = 65535
    /**
     * Hourly rate used in the last calculation. It is shown in the cost line and saved with the
     * request.
     */
    private var rate = 0f
    /**
     * Id of the chosen rate, sent on save. It is cleared when the typed rate text no longer
     * matches a known name, which makes validation fail.
     */
    private var laborRateId = ""
    private val laborsNameList = ArrayList<String?>()
    /**
     * Computed amounts, recalculated together by calculateData or calculateDataForEdit and read by
     * updateInfo and the save handler.
     */
    private var laborCost = 0f
    private var basicTax = 0f
    private var markUpTax = 0f
    private var totalCost = 0f
    private var basicTaxPercentage = 0f
    private var markupTaxPercentage = 0f
    /**
     * A single request object that is overwritten field by field on every save tap.
     */
    private val addEditLaborRequest = AddLaborRequest()
    /**
     * Dropdown contents. Index 0 holds the prompt string, so a value n sits at index n + 1.
     */
    private val laborHoursList = ArrayList<String>()
    private val laborMinsList = ArrayList<String>()
    /**
     * Set from the unit exception price response and saved with the labor. It is reset to false
     * before each new lookup.
     */
    private var isExceptionRate = false

    private val laborSelectedListener =
        AdapterView.OnItemClickListener { parent, view, position, _ ->
            val selectedPosition = (parent.getItemAtPosition(position) as String)
            // Maps the picked name back to its index, which is also its index in laborList.
            positionLaborRate = laborsNameList.indexOf(selectedPosition)
            getLaborExceptionPrice()
        }

    private val hoursSelectedListener : AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        addEditLaborViewModel.laborSelectedHour = parent.getItemAtPosition(position) as String
        updateSelectedPositionLabor()
        verifySelectedHours(position)
    }

    private val minutesSelectedListener : AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        addEditLaborViewModel.laborSelectedMinute = parent.getItemAtPosition(position) as String
        updateSelectedPositionLabor()
        verifySelectedMinutes(position)
    }

    companion object {
        fun newInstance(bundle: Bundle): AddEditLaborFragment {
            val fragment = AddEditLaborFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Shows the arrow icon as disabled: it stops responding, drops to 0.6 alpha and gets a
         * grey tint drawn over the icon with SRC_ATOP.
         */
        fun disableDropImage(imageView: ImageView) {
            imageView.isClickable = false
            imageView.alpha = 0.6f
            imageView.isEnabled = false
            imageView.context?.let {
                imageView.setColorFilter(
                    ContextCompat.getColor(
                        it, R.color.grey
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_add_edit_labor, container, false
        )
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddLaborFragmentScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Estimate mode depends only on whether the IS_ESTIMATE key is present, not on its value.
        isEstimateLabor = false
        // Builds 202 hour entries (the prompt plus 0 to 200) and 61 minute entries (the prompt
        // plus 0 to 59). The lists are filled only when resources are available.
        context?.resources?.let {
            laborHoursList.add(it.getString(R.string.common_select_hours))
            laborMinsList.add(it.getString(R.string.common_select_minutes))
            for (hour in 0..200) {
                laborHoursList.add(hour.toString())
            }
            for (minutes in 0..59) {
                laborMinsList.add(minutes.toString())
            }
        }
        // Draws the breakdown with the starting zero values before any rate is known.
        updateInfo()
        if (isAdded) {
            if (arguments?.containsKey("IS_ESTIMATE") == true) {
                isEstimateLabor = true
                // Estimate labor is always saved as billable, so the billable switch is hidden.
                binding?.llBillable?.gone()
            }

            binding?.apply {
                ivLaborRate.setOnClickListener(this@AddEditLaborFragment)
                ivHour.setOnClickListener(this@AddEditLaborFragment)
                ivMinute.setOnClickListener(this@AddEditLaborFragment)

                etLaborRate.onItemClickListener = laborSelectedListener
                actHour.onItemClickListener = hoursSelectedListener
                actMinute.onItemClickListener = minutesSelectedListener

                etLaborRate.onTextChanged { textChange ->
                    laborNameTextWatcher(textChange)
                }

                actMinute.onTextChanged { textChange ->
                    minutesTextWatcher(textChange)
                }
                actHour.onTextChanged { textChange ->
                    hoursTextWatcher(textChange)
                }
                context?.let {
                    val hoursAdapter =
                        ArrayAdapter(it, R.layout.simple_list_item_1_black, laborHoursList)
                    actHour.setAdapter(hoursAdapter)

                    val minutesAdapter =
                        ArrayAdapter(it, R.layout.simple_list_item_1_black, laborMinsList)
                    actMinute.setAdapter(minutesAdapter)

                    tvUserName.text = dataManager.userName
                    val avatar = dataManager.avatar
                    val symbolName = dataManager.symbolName
                    ViewUtil.loadAvatarImage(avatar, symbolName, ivAvatar, it, progressBarAvatar)
                }

                // Toggling either switch changes which tax amounts are added to totalCost, so both
                // switches recompute and redraw.
                switchMarkupTaxRate.setOnCheckedChangeListener { _, p1 -> checkAndCalculateData(); updateInfo() }
                switchBasicTax.setOnCheckedChangeListener { _, p1 -> checkAndCalculateData(); updateInfo() }
            }
        }

        // Each delivery hides the progress indicator first; the Loading branch shows it again. On
        // success the names are added to the adapter, and in edit mode the form is prefilled.
        addEditLaborViewModel.laborListEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }

                is Result.Success -> {
                    val laborListResponse = result.data
                    laborListResponse.laborListResponseData?.laborList?.let { laborListList ->
                        if (laborList == null) {
                            laborList = ArrayList()
                        }
                        laborList?.addAll(laborListList)
                        laborListList.forEach { laborsList ->
                            laborsNameList.add(laborsList.labor)
                        }
                        // Tries to resolve the edited labor's rate position now that names exist.
                        updateSelectedPositionLabor()
                        val adapters = context?.let {
                            ArrayAdapter(
                                it, R.layout.simple_list_item_1_black, laborsNameList
                            )
                        }
                        binding?.etLaborRate?.setAdapter(adapters)
                        // Prefilling runs only after the rate list arrives, because
                        // setExistingData looks up the rate name by id in laborList.
                        if (arguments?.getBoolean("isEdit") == true) {
                            setExistingData()
                        }
                    }
                }

                is Result.Failure -> {
                    displayError(result.exception?.message)
                }
            }
        }
        // The request starts after the observer is attached, so the result is delivered to the
        // observer above.
        addEditLaborViewModel.getLaborList()

        // Receives the result of the lookup that getLaborExceptionPrice starts each time a rate is
        // chosen.
        addEditLaborViewModel.getLaborUnitExceptionPriceEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }

                is Result.Success -> {
                    // The unit's exception rate replaces the rate's hourly rate on the shared
                    // laborList entry, then the exemption check and a recalculation follow.
                    result.data.data?.let {
                        isExceptionRate = it.exceptionRate
                        if (it.exceptionRate) laborList?.getOrNull(positionLaborRate)?.rate = it.rate?.toString()
                    }
                    updateLaborMarkUpAndTax()
                }

                is Result.Failure -> {
                    displayError(result.exception?.message)
                }
            }
        }
    }

    /**
     * Typing an exact rate name selects it just as a dropdown pick does. Any other text clears
     * laborRateId.
     */
    private fun laborNameTextWatcher(text: String) {
        if (text.isNotEmpty() && laborsNameList.contains(text)) {
            positionLaborRate = laborsNameList.indexOf(text)
            getLaborExceptionPrice()
        } else {
            laborRateId = ""
        }
    }

    /**
     * Accepts typed text only if it exactly matches a list entry, such as "7". Otherwise the
     * selected hour becomes an empty string.
     */
    private fun hoursTextWatcher(text: String) {
        if (text.isNotEmpty() && laborHoursList.contains(text)) {
            addEditLaborViewModel.laborSelectedHour = text
            val position = laborHoursList.indexOf(text)
            updateSelectedPositionLabor()
            verifySelectedHours(position)
            return
        }
        addEditLaborViewModel.laborSelectedHour = ""
    }

    /**
     * Same rule as the hours watcher, applied to the minute list.
     */
    private fun minutesTextWatcher(text: String) {
        if (text.isNotEmpty() && laborMinsList.contains(text)) {
            addEditLaborViewModel.laborSelectedMinute = text
            updateSelectedPositionLabor()
            verifySelectedMinutes(laborMinsList.indexOf(text))
            return
        }
        addEditLaborViewModel.laborSelectedMinute = ""
    }

    /**
     * Applies exemptions only when both exemption keys are present. The tax and markup are set to
     * zero directly on the shared laborList entry, so later calculateData runs on that entry read
     * zero. Recalculation and redraw run either way.
     */
    private fun updateLaborMarkUpAndTax() {
        if (arguments?.containsKey("SALES_TAX_EXEMPTION") == true && arguments?.containsKey("MARKUP_TAX_EXEMPTION") == true) {
            laborList?.let { labors ->
                if (positionLaborRate in labors.indices) {
                    if (arguments?.getBoolean("SALES_TAX_EXEMPTION", false) == true) {
                        labors[positionLaborRate].tax = 0f
                    }
                    if (arguments?.getBoolean("MARKUP_TAX_EXEMPTION", false) == true) {
                        labors[positionLaborRate].markUpRate = 0f
                    }
                }
            }
        }
        checkAndCalculateData()
        updateInfo()
    }

    /**
     * Prefills notes, switches, time and rate name from the labor held by the shared work order
     * view model, then computes costs from that labor's saved values.
     */
    private fun setExistingData() {
        binding?.let { laborBinding ->
            labor = sharedWorkOrderViewModel.laborData
            labor?.let { laborData ->
                laborRateId = laborData.laborRateId ?: laborRateId
                laborBinding.etNotes.setText(laborData.notes)
                laborBinding.switchMarkupTaxRate.isChecked = laborData.laborRate?.isMarkupRate == true
                laborBinding.switchBasicTax.isChecked = laborData.laborRate?.isTaxable == true
                laborBinding.switchBillable.isChecked = laborData.isBillable

                // If the key is absent, the rate field is always locked. If the key is present,
                // the field is locked only when its value is true.
                if (arguments?.containsKey("IS_CHANGE_LABOR_DISABLE") == true) {
                    if (arguments?.getBoolean("IS_CHANGE_LABOR_DISABLE") == true) {
                        laborBinding.etLaborRate.apply {
                            isClickable = false
                            alpha = 0.6f
                            isEnabled = false
                        }
                        disableDropImage(laborBinding.ivLaborRate)
                    }
                } else {
                    laborBinding.etLaborRate.apply {
                        isClickable = false
                        alpha = 0.6f
                        isEnabled = false
                    }
                    disableDropImage(laborBinding.ivLaborRate)
                }
                // Splits decimal hours into whole hours and rounded minutes. For example, 2.5
                // gives 2 h 30 min, so hour index 3 is "2" and minute index 31 is "30". When
                // rounding makes 60 minutes, as with 1.999, the minutes carry into the hour: index
                // 3 is "2" and minute index 1 is "0".
                laborData.hours?.let { hours ->
                    val labourTime: Float = hours.toFloat()
                    val labourTimeHour = (labourTime / 1f).toInt()
                    val labourTimeMin = ((labourTime * 60) - (labourTimeHour * 60)).roundToInt()
                    addEditLaborViewModel.laborSelectedHour = laborHoursList[labourTimeHour + labourTimeMin / 60 + 1]
                    addEditLaborViewModel.laborSelectedMinute = laborMinsList[labourTimeMin % 60 + 1]
                    laborBinding.actHour.setText(addEditLaborViewModel.laborSelectedHour)
                    laborBinding.actMinute.setText(addEditLaborViewModel.laborSelectedMinute)
                }
            }
            // singleOrNull yields null when no entry, or more than one entry, has this id. In that
            // case the rate field is left without a name.
            laborBinding.etLaborRate.setText(laborList?.singleOrNull { it.id == laborRateId }?.labor)
            calculateDataForEdit()
        }
    }

    /**
     * Computes costs from the chosen list entry. laborCost is timeInHours times the rate. Markup
     * is a percentage of laborCost, and tax applies to the cost plus markup. For example, 2 h at
     * 30 gives 60; 10% markup gives 6; 8% tax on 66 gives 5.28; with both switches on the total is
     * 71.28.
     */
    private fun calculateData() {
        laborList?.let {
            val labourListItem = it[positionLaborRate]
            labourListItem?.let { labor ->
                labor.rate?.let { rate ->
                    val laborRateItem = rate.toFloat()
                    laborCost = addEditLaborViewModel.timeInHours * laborRateItem
                    this.rate = laborRateItem
                }
                // Percentages reset to zero so a rate that is not taxable or not marked up
                // contributes nothing, even after a rate that was.
                markupTaxPercentage = 0f
                basicTaxPercentage = 0f
                // Picking a rate also sets the id that will be saved.
                labor.id?.let { laborRateId = it }
                labor.isMarkupRate?.let { markup ->
                    if (markup) {
                        labor.markUpRate?.let { markupRate ->
                            markupTaxPercentage = markupRate.toFloat()
                        }
                    }
                }
                labor.isTaxable?.let { taxable ->
                    if (taxable) {
                        labor.tax?.let { tax ->
                            basicTaxPercentage = tax.toFloat()
                        }
                    }
                }
                markUpTax = ((markupTaxPercentage / 100) * laborCost)
                basicTax = (laborCost + markUpTax) * (basicTaxPercentage / 100)
                totalCost = laborCost
                binding?.let {
                    if (it.switchBasicTax.isChecked)
                        totalCost += basicTax
                }
                binding?.let {
                    if (it.switchMarkupTaxRate.isChecked)
                        totalCost += markUpTax
                }

            }
        }
    }

    /**
     * Uses the rate and percentages stored on the edited labor instead of the rate list. When
     * labor is null, it recomputes from the values already held in the fields.
     */
    private fun calculateDataForEdit() {
        labor?.let { laborData ->
            laborData.rate?.let {
                val laborRateItem = it.toFloat()
                laborCost =
                    addEditLaborViewModel.timeInHours * laborRateItem
                this.rate = laborRateItem
            }
            laborData.markupTaxPercentage?.let {
                markupTaxPercentage = it.toFloat()
            }
            laborData.basicTaxPercentage?.let {
                basicTaxPercentage = it.toFloat()
            }
        }

        markUpTax = ((markupTaxPercentage / 100) * laborCost)
        basicTax = (laborCost + markUpTax) * (basicTaxPercentage / 100)
        totalCost = laborCost
        binding?.let {
            if (it.switchBasicTax.isChecked)
                totalCost += basicTax
        }
        binding?.let {
            if (it.switchMarkupTaxRate.isChecked)
                totalCost += markUpTax
        }
    }

    /**
     * The 65535 sentinel selects calculateDataForEdit. Any exception during the calculation is
     * caught and printed, leaving the previous amounts in place.
     */
    private fun checkAndCalculateData() {
        try {
            if (positionLaborRate != 65535) {
                calculateData()
            } else {
                calculateDataForEdit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getLaborExceptionPrice() {
        // Reset before the request so that a failed or non-exception response leaves the flag
        // false.
        isExceptionRate = false
        laborList?.let { labor ->
            if (positionLaborRate in labor.indices) {
                labor[positionLaborRate]?.id?.let { laborId ->
                    laborRateId = laborId
                    // Sends the unitId argument with the rate id. The response is handled by the
                    // observer on getLaborUnitExceptionPriceEvent.
                    addEditLaborViewModel.getLaborUnitExceptionPrice(
                        arguments?.getString("unitId"),
                        laborRateId
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        binding?.let { laborBinding ->
            when (v?.id) {
                laborBinding.ivLaborRate.id -> {
                    // Opens a dropdown only if it is not already showing, and hides the keyboard
                    // so the list is not covered.
                    if (!laborBinding.etLaborRate.isPopupShowing) {
                        laborBinding.etLaborRate.showDropDown()
                        hideKeyboard(view)
                    }
                }
                laborBinding.ivHour.id -> {
                    if (!laborBinding.actHour.isPopupShowing) {
                        laborBinding.actHour.showDropDown()
                        hideKeyboard(view)
                    }
                }
                laborBinding.ivMinute.id -> {
                    if (!laborBinding.actMinute.isPopupShowing) {
                        laborBinding.actMinute.showDropDown()
                        hideKeyboard(view)
                    }
                }

            }
        }
    }

    override fun toolbarActionButtonClickEvent() {
        binding?.let { laborBinding ->
            hideKeyboard(view)
            // A true result from validate, or rate text that is not an exact known name, blocks
            // saving and shows the field error.
            if (addEditLaborViewModel.validate(laborRateId) || !laborsNameList.contains(
                    laborBinding.etLaborRate.text.toString()
                )
            ) {
                displayError(context?.resources?.getString(R.string.common_field_validator))
                return
            }
            // Removes the earlier observers first so repeated save taps leave only one handler. On
            // success the screen is closed.
            addEditLaborViewModel.addEditLaborEvent.removeObservers(viewLifecycleOwner)
            addEditLaborViewModel.addEditLaborEvent.observe(viewLifecycleOwner) { result ->
                hideProgress()
                when (result) {
                    is Result.Loading -> {
                        showProgress()
                    }

                    is Result.Success -> {
                        activity?.onBackPressed()
                    }

                    is Result.Failure -> {
                        displayError(result.exception?.message)
                    }
                }
            }
            addEditLaborRequest.apply {
                this.laborRateId = this@AddEditLaborFragment.laborRateId
                this.billable = laborBinding.switchBillable.isChecked
                this.basicTaxPercentage = this@AddEditLaborFragment.basicTaxPercentage
                this.basicTaxAmount = basicTax
                this.markupTaxPercentage = this@AddEditLaborFragment.markupTaxPercentage
                this.markupTaxAmount = markUpTax
                this.laborCost = this@AddEditLaborFragment.laborCost
                this.totalCost = this@AddEditLaborFragment.totalCost
                this.exceptionRate = isExceptionRate
                this.rate = this@AddEditLaborFragment.rate
                this.hours = addEditLaborViewModel.timeInHours
                // The name comes from the parallel name list at the selected rate's index.
                this.name = laborsNameList[positionLaborRate]
                this.notes = laborBinding.etNotes.text.toString()
            }
            // In estimate mode nothing is sent to the server. The edited labor's id and position
            // are kept, billable is forced true, and the item is posted to the shared estimate
            // view model before closing.
            if (isEstimateLabor) {
                val tempLaborItem = Labor()
                tempLaborItem.id = labor?.id
                labor?.let { tempLaborItem.position = it.position }
                tempLaborItem.laborRateId = laborRateId
                tempLaborItem.isBillable = true
                tempLaborItem.basicTaxPercentage = basicTaxPercentage
                tempLaborItem.basicTaxAmount = basicTax
                tempLaborItem.markupTaxPercentage = markupTaxPercentage
                tempLaborItem.markupTaxAmount = markUpTax
                tempLaborItem.laborCost = laborCost
                tempLaborItem.totalCost = totalCost
                tempLaborItem.rate = rate
                tempLaborItem.hours = addEditLaborViewModel.timeInHours
                val laborRateSize = laborsNameList.size
                // The laborRate name is attached only when the position is a valid index.
                if (positionLaborRate in 0 until laborRateSize) {
                    val laborRateId = LaborRateId()
                    laborRateId.labor = laborsNameList[positionLaborRate]
                    tempLaborItem.laborRate = laborRateId
                }
                tempLaborItem.notes = laborBinding.etNotes.text.toString()

                sharedEstimateViewModel.mutableLaborItem.postValue(tempLaborItem)
                activity?.onBackPressed()
            } else {
                // The labor id is null when adding. The isEdit flag and service_id argument are
                // passed to the view model along with the request.
                addEditLaborViewModel.addEditWorkOrder(
                    addEditLaborRequest,
                    arguments?.getString("service_id"),
                    labor?.id,
                    arguments?.getBoolean("isEdit")
                )
            }
        }
    }

    /**
     * Renders the cost as the total, then the rate times the time in brackets. Time is converted
     * to whole minutes first; for example, 1.5 h becomes 90 minutes. Each tax line shows its
     * amount and percentage only while its switch is on, and otherwise shows zero.
     */
    private fun updateInfo() {
        binding?.let { laborBinding ->
            val currencySymbol = context?.resources?.getString(R.string.common_currency_dollar)
            val formatCost = MathUtil.roundToDigit(laborCost, "###,###,##0.00")
            val formatCost2 = MathUtil.roundToDigit(rate, "###,###,##0.00")
            val hoursAndMinutes = TimeUtil.getHoursMinutesFromMinutes(
                context, (addEditLaborViewModel.timeInHours * 60).roundToInt()
            )
            laborBinding.tvCost.text =
                "$currencySymbol$formatCost($currencySymbol$formatCost2*$hoursAndMinutes)"
            laborBinding.tvBasicTask.text =
                if (laborBinding.switchBasicTax.isChecked)
                    currencySymbol + MathUtil.roundToDigit(
                        basicTax, "###,###,##0.00"
                    ) + "($basicTaxPercentage%)"
                else "${currencySymbol}0"

            laborBinding.tvMarkUpTax.text =
                if (laborBinding.switchMarkupTaxRate.isChecked)
                    currencySymbol + MathUtil.roundToDigit(
                        markUpTax, "###,###,##0.00"
                    ) + "($markupTaxPercentage%)"
                else "${currencySymbol}0"
            laborBinding.tvTotalCost.text = "$currencySymbol${
                MathUtil.roundToDigit(
                    totalCost, "###,###,##0.00"
                )
            }"
        }
    }

    /**
     * Runs only in edit mode, after names exist, and while no rate has been picked. It resolves
     * the position from the edited labor's rate name; indexOf returns -1 when the name is not
     * found.
     */
    private fun updateSelectedPositionLabor() {
        if (arguments?.getBoolean("isEdit") == true && laborsNameList.isNotEmpty() && positionLaborRate == 65535) {
            positionLaborRate = laborsNameList.indexOf(
                labor?.laborRate?.labor
            )
        }
    }

    /**
     * Position 0 is the prompt entry. Picking it sets the hour to "0" and clears the field text
     * before recalculating.
     */
    private fun verifySelectedHours(position: Int) {
        if (position == 0) {
            if (addEditLaborViewModel.laborSelectedHour == context?.resources?.getString(R.string.common_select_hours)) {
                addEditLaborViewModel.laborSelectedHour = "0"
                binding?.actHour?.text?.clear()
            }
        }
        checkAndCalculateData()
        updateInfo()
    }

    /**
     * Applies the same prompt handling as verifySelectedHours to the minute field.
     */
    private fun verifySelectedMinutes(position: Int) {
        if (position == 0) {
            if (addEditLaborViewModel.laborSelectedMinute == context?.resources?.getString(R.string.common_select_minutes)) {
                addEditLaborViewModel.laborSelectedMinute = "0"
                binding?.actMinute?.text?.clear()
            }
        }
        checkAndCalculateData()
        updateInfo()
    }
}
