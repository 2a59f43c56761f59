/*
 * Provides the screen for adding or editing one material line on a work order or an estimate. It
 * loads material categories through the view model and fills the category drop-down. The chosen
 * category fills the material drop-down, and the chosen material starts a unit exception price
 * lookup whose result sets the unit cost. Cost, tax, markup and total live in fragment fields:
 * checkAndCalculateData computes them, the two tax switches include or drop them, and updateInfo
 * renders them. On the toolbar action the input is validated, then it either posts a Material to
 * the shared estimate view model or sends the request through the view model, whose result updates
 * the shared work order view model and closes the screen.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditMaterialBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddedBy
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.MaterialCategory
import com.garlero.riseliving.models.common.workorders.category.Materials
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel.SharedEstimateViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel.AddEditMaterialViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import io.realm.RealmList
import java.util.ArrayList

/**
 * Implements View.OnClickListener only for the two drop-down arrow images. Arguments read from the
 * bundle are IS_ESTIMATE, isEdit, IS_CHANGE_MATERIAL_DISABLE, SALES_TAX_EXEMPTION,
 * MARKUP_TAX_EXEMPTION, unitId, service_id and REDIRECT_WO.
 */
class AddEditMaterialFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView; every use goes through binding?., so calls made without a view do
     * nothing.
     */
    private var binding: FragmentAddEditMaterialBinding? = null
    /**
     * Set from the exception price lookup; while true, calculateData keeps the looked-up unitCost
     * instead of the material's own unit cost. It is reset to false whenever the material text
     * becomes non-empty.
     */
    private var isExceptionRate: Boolean = false
    /**
     * Filled in the same order as materialCategoryList so that an index found by name also
     * addresses the category object; it backs the category adapter.
     */
    private val materialCategoryNameList: RealmList<String> = RealmList()
    /**
     * Rebuilt together with materialList by initMaterialAdapter, in the same order, so that name
     * indexes address materialList.
     */
    private val materialNameList: RealmList<String> = RealmList()
    /**
     * Stays null until the category list loads, so lookups against it before then find nothing.
     */
    private var materialCategoryList: ArrayList<MaterialCategory>? = null
    private val materialList: ArrayList<Materials> = ArrayList()
    /**
     * A value of -1 means the typed text matches no loaded name. For positionMaterial, -1 also
     * routes checkAndCalculateData to the edit calculation.
     */
    private var positionMaterialCategory: Int = -1
    private var positionMaterial: Int = -1
    private val addEditMaterialViewModel: AddEditMaterialViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val sharedEstimateViewModel: SharedEstimateViewModel by activityViewModels()
    /**
     * A single request object that the text watchers update as the user types and the toolbar
     * action fills before sending.
     */
    private val addEditMaterialRequest: AddEditMaterialRequest = AddEditMaterialRequest()
    /**
     * When true, saving posts the line to sharedEstimateViewModel and makes no add or edit call.
     */
    private var isEstimateMaterial = false
    /**
     * The cost fields hold the last computed values; updateInfo shows them and the toolbar action
     * copies them into the request.
     */
    private var materialCost: Float = 0f
    private var basicTax: Float = 0f
    private var markUpTax: Float = 0f
    private var totalCost: Float = 0f
    private var unitCost: Float = 0.00f
    private var markupTaxPercentage: Float = 0f
    private var basicTaxPercentage: Float = 0f
    /**
     * The line being edited, taken from sharedWorkOrderViewModel.materialData in setExistingData;
     * it stays null when adding, and its id is sent as the material id on save.
     */
    private var material: Material? = null

    companion object {
        fun newInstance(bundle: Bundle): AddEditMaterialFragment {
            val fragment = AddEditMaterialFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Dims the view and blocks both taps and typing, so a locked field still shows its value.
     */
    private fun disableFieldEditing(editText: View) {
        editText.isClickable = false
        editText.alpha = 0.6f
        editText.isEnabled = false
    }

    /**
     * Also tints the arrow grey; the tint is skipped when the view has no context.
     */
    private fun disableDropImage(dropImage: ImageView) {
        dropImage.isClickable = false
        dropImage.alpha = 0.6f
        dropImage.isEnabled = false
        dropImage.context?.let {
            dropImage.setColorFilter(
                ContextCompat.getColor(
                    it, R.color.grey
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val binding = DataBindingUtil.inflate<FragmentAddEditMaterialBinding>(
            inflater, R.layout.fragment_add_edit_material, container, false
        )
        this.binding = binding
        // inflating the layout for this fragment
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen view event every time the screen resumes, including on return from
        // another screen.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddMaterialActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the arguments are read, so the estimate flag it resets can then be set from
        // IS_ESTIMATE.
        populateUI()

        // to get estimate arguments
        if (isAdded) {
            // Only the presence of the key matters, not its value; estimate lines hide the
            // billable row.
            if (arguments?.containsKey("IS_ESTIMATE") == true) {
                isEstimateMaterial = true
                binding?.llBillable?.gone()
            }

            // setting input filter, only input that keeps the quantity a valid number is accepted
            binding?.etQuantity?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                val updatedText = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
                // Builds the text as it would look after the edit. It returns null to accept the
                // edit and "" to reject it. For example, typing "." after "1.5" gives "1.5.",
                // which does not parse, so the dot is dropped; clearing the field is always
                // allowed.
                if (updatedText.isEmpty() || updatedText.toFloatOrNull() != null) null else ""
            })

            binding?.let { binding ->
                binding.ivMaterialCategory.setOnClickListener(this)
                binding.ivMaterial.setOnClickListener(this)

                // The watchers cascade: a matched category rebuilds the material list and clears
                // the material field, and a matched material starts the price lookup.
                binding.etMaterialCategory.onTextChanged { materialCategoryTextWatcher(it) }
                binding.etMaterial.onTextChanged { materialTextWatcher(it) }
                binding.etQuantity.onTextChanged { quantityTextWatcher(it) }

                // The user name and avatar are filled only while the fragment has a context.
                context?.let {
                    binding.tvUserName.text = dataManager.userName
                    ViewUtil.loadAvatarImage(
                        dataManager.avatar,
                        dataManager.symbolName,
                        binding.ivAvatar,
                        it,
                        binding.progressBarAvatar
                    )
                }

                //Basic Tax Switch
                binding.switchBasicTax.setOnCheckedChangeListener { _, checked ->
                    try {
                        // Recalculates first so the values match the current inputs, then zeroes
                        // the tax for a switched-off switch so the stored amount is 0. A failed
                        // calculation is printed and does not crash the toggle.
                        checkAndCalculateData()
                        if (!checked) {
                            basicTax = 0f
                        }
                        updateInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                //Markup Tax Switch
                binding.switchMarkupTaxRate.setOnCheckedChangeListener { _, checked ->
                    try {
                        // Follows the same steps as the basic tax switch, applied to the markup
                        // amount.
                        checkAndCalculateData()
                        if (!checked) {
                            markUpTax = 0f
                        }
                        updateInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // getting material category list
        addEditMaterialViewModel.materialCategoryListEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            // hideProgress runs before the when, so the spinner stays visible only while a Loading
            // result is the latest.
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    // Category names are appended in list order, which keeps name indexes aligned
                    // with materialCategoryList.
                    result.data.materialCategoryData?.materialCategoryList?.let { categories ->
                        materialCategoryList = ArrayList()
                        materialCategoryList?.addAll(categories)
                        materialCategoryList?.forEach {
                            materialCategoryNameList.add(it.name)
                        }
                    }

                    context?.let {
                        val materialCategoryAdapter = ArrayAdapter<String>(
                            it, R.layout.simple_list_item_1_black, materialCategoryNameList
                        )
                        binding?.etMaterialCategory?.setAdapter(materialCategoryAdapter)
                    }

                    // When adding, the field is usually empty here, which gives -1 until the user
                    // picks a category.
                    positionMaterialCategory =
                        materialCategoryNameList.indexOf(binding?.etMaterialCategory?.text.toString())

                    if (this.arguments?.getBoolean("isEdit") == true) {
                        // Runs before initMaterialAdapter; setting the category text here moves
                        // positionMaterialCategory to the edited line's category.
                        setExistingData()
                    }

                    // Builds the material list for whatever category position is current, and
                    // leaves the material text as it is.
                    initMaterialAdapter()
                }
                is Result.Failure -> {
                    displayError(result.exception.message)
                }
            }

        }
        // Called after the observer is registered, so the Loading and result events reach it.
        addEditMaterialViewModel.getMaterialCategoryList()

        // add edit material result
        addEditMaterialViewModel.addEditMaterialEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    result.data.workOrderItemData?.let { workOrderItemData ->
                        val preWorkOrderItemData = sharedWorkOrderViewModel.workOrderItemData
                        // Shows the server message as a notice before the data is merged.
                        displayError(result.data.msg)
                        workOrderItemData.materials?.forEach {

                            // Lines returned without a user object get one built from the
                            // signed-in user's name and the line's addedBy id.
                            if (it.addedByUser == null) {
                                val addedBy = AddedBy()
                                addedBy.firstName = dataManager.firstName
                                addedBy.lastName = dataManager.lastName
                                addedBy.id = it.addedBy

                                it.addedByUser = addedBy
                            }

                            // Re-attaches the material details by id from the current category's
                            // list; singleOrNull gives null when there is no match or more than
                            // one.
                            it.material = materialList.singleOrNull { material ->
                                material.id == it.materialId
                            }

                            // Otherwise the material object is taken from the same line id in the
                            // previously shared data, so lines outside the current category keep
                            // their details.
                            if (it.material == null) {
                                preWorkOrderItemData?.let { preWorkOrder ->
                                    preWorkOrder.materials?.singleOrNull { data ->  // now find the previous material item
                                        data.id == it.id
                                    }?.let { prevLaborItem ->
                                        it.material = prevLaborItem.material
                                    }
                                }
                            }

                        }

                        sharedWorkOrderViewModel.workOrderItemData = workOrderItemData // the next save finds these lines' materials
                        sharedWorkOrderViewModel.workOrderLaborUpdated.value =
                            workOrderItemData // setting data to be observed
                        sharedWorkOrderViewModel.workOrderListUpdate.value =
                            true // the work order list needs to be updated
                        sharedWorkOrderViewModel.setUpdated(true) // the details of the order have been updated

                        // With REDIRECT_WO the order details are fetched again before the screen
                        // closes.
                        if (this.arguments?.getBoolean("REDIRECT_WO") == true) {
                            sharedWorkOrderViewModel.fetchWorkOrderDetails()    // refresh data
                        }
                        // Closes only after the shared state is updated, so the previous screen
                        // reads the new values.
                        this.activity?.onBackPressed()
                    }
                }
                is Result.Failure -> {
                    displayError(result.exception.message)
                }
            }

        }

        // getting exception rate and updating the fields
        addEditMaterialViewModel.getMaterialUnitExceptionPriceEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    result.data.workOrderItemData?.let {
                        // A missing flag counts as false.
                        isExceptionRate = it.exceptionRate == true
                        it.unitCost?.let { unitCostData ->
                            unitCost = unitCostData
                            binding?.let { binding ->
                                binding.etQuantity.text.toString().toFloatOrNull()?.let { quantity ->
                                    materialCost = unitCostData * quantity
                                    updateInfo()
                                }
                            }
                        }
                    }
                    // Runs on every success, even without item data, so the exemptions and the
                    // full recalculation use the newly selected material.
                    updateMaterialMarkUpAndTax()
                }
                is Result.Failure -> {
                    displayError(result.exception.message)
                }
            }

        }

    }

    // populating ui
    private fun populateUI() {
        // Clears the estimate flag and renders the zero starting values before any data loads.
        isEstimateMaterial = false
        binding?.let { binding ->
            updateInfo()
        }
    }

    // handles text changes of the material category field
    private fun materialCategoryTextWatcher(text: String) {
        // Sets the request's category id when a category matches by name. Only an exact match
        // rebuilds the material list and clears the previous material, so partial typing keeps the
        // old list. An empty field clears only the material id.
        if (text.isNotEmpty()) {
            positionMaterialCategory = materialCategoryNameList.indexOf(text)
            materialCategoryList?.firstOrNull { it.name == text }?.id?.let {
                addEditMaterialRequest.materialCategoryId = it
            }
            if (positionMaterialCategory != -1) {
                initMaterialAdapter()
                // Clearing the material field fires the material watcher with empty text, which
                // makes no change.
                binding?.etMaterial?.text?.clear()
                addEditMaterialRequest.materialId = ""
            }
        } else {
            addEditMaterialRequest.materialId = ""
        }
    }

    // handles text changes of the material field and requests the unit exception price
    private fun materialTextWatcher(text: String) {
        // positionMaterial follows the text even when it is -1, but the request's material id
        // changes only on an exact name match.
        if (text.isNotEmpty()) {
            positionMaterial = materialNameList.indexOf(text)
            materialList.firstOrNull { it.name == text }?.id?.let {
                addEditMaterialRequest.materialId = it
            }
            // Cleared before the lookup so the last material's exception price is not reused while
            // the new lookup is pending.
            isExceptionRate = false
            // The lookup runs only for a name found in the current list; its result arrives
            // through getMaterialUnitExceptionPriceEvent.
            if (positionMaterial >= 0 && positionMaterial < materialList.size) {
                addEditMaterialViewModel.getMaterialUnitExceptionPrice(
                    arguments?.getString("unitId"),
                    materialList[positionMaterial].materialCategoryId,
                    materialList[positionMaterial].id
                )
            }
        }
    }

    // recalculates the costs when the quantity changes and a material is selected
    private fun quantityTextWatcher(text: String) {
        // An empty quantity or a missing material skips recalculation, so the last shown costs
        // remain.
        if (text.isNotEmpty() && !addEditMaterialRequest.materialId.isNullOrEmpty()) {
            checkAndCalculateData()
            updateInfo()
        }
    }

    // fills the fields with the material being edited
    private fun setExistingData() {
        binding?.let { binding ->
            material = sharedWorkOrderViewModel.materialData
            material?.let { materialData ->
                materialData.materialId?.let { materialIdData ->
                    addEditMaterialRequest.materialId = materialIdData
                }

                // Setting the category text fires the category watcher, which can clear the
                // material field and the request's material id. The material text is therefore set
                // last, so its watcher puts the id back and starts the price lookup.
                binding.etMaterialCategory.setText(
                    materialCategoryList?.firstOrNull { it.id == materialData.material?.materialCategoryId }?.name
                )

                // When this fires the quantity watcher, the material id has just been cleared by
                // the category watcher, so no calculation runs yet.
                binding.etQuantity.setText(materialData.quantity.toString())

                // Setting a switch fires its listener, which recalculates with the edited line's
                // values.
                binding.switchMarkupTaxRate.isChecked =
                    materialData.material?.isMarkupRate == true
                binding.switchBasicTax.isChecked = materialData.material?.isTaxable == true

                binding.switchBillable.isChecked = materialData.isBillable == true

                binding.etMaterial.setText(materialData.material?.name)

                // An absent key locks category and material, a true value locks them, and a false
                // value leaves them editable.
                if (this.arguments?.containsKey("IS_CHANGE_MATERIAL_DISABLE") == true) {
                    if (this.arguments?.getBoolean("IS_CHANGE_MATERIAL_DISABLE") == true) {
                        disableFieldEditing(binding.etMaterialCategory)
                        disableFieldEditing(binding.etMaterial)
                        disableDropImage(binding.ivMaterialCategory)
                        disableDropImage(binding.ivMaterial)
                    }
                } else {
                    disableFieldEditing(binding.etMaterialCategory)
                    disableFieldEditing(binding.etMaterial)
                    disableDropImage(binding.ivMaterialCategory)
                    disableDropImage(binding.ivMaterial)
                }
            }
        }
    }

    // applies the sales and markup tax exemptions to the selected material and recalculates
    private fun updateMaterialMarkUpAndTax() {
        // Exemptions apply only when both keys are present. They overwrite tax or markupRate on
        // the Materials object in materialList itself, so later calculations for that material
        // also see 0.
        if (arguments?.containsKey("SALES_TAX_EXEMPTION") == true && arguments?.containsKey("MARKUP_TAX_EXEMPTION") == true) {
            if (positionMaterial >= 0 && positionMaterial < materialList.size) {
                if (arguments?.getBoolean("SALES_TAX_EXEMPTION", false) == true) {
                    materialList[positionMaterial].tax = 0f
                }
                if (arguments?.getBoolean("MARKUP_TAX_EXEMPTION", false) == true) {
                    materialList[positionMaterial].markupRate = 0f
                }
            }
        }
        // Recalculates only with a quantity entered, since calculateData needs one to parse.
        if (binding?.etQuantity?.text.toString().isNotEmpty()) {
            checkAndCalculateData()
            updateInfo()
        }
    }

    /**
     * Initiating and showing adapters for the inventory names
     */
    private fun initMaterialAdapter() {
        // Both lists are cleared first, so an invalid category position leaves the material
        // drop-down empty.
        materialNameList.clear()
        materialList.clear()
        materialCategoryList?.let { categories ->
            if (positionMaterialCategory >= 0 && categories.size > positionMaterialCategory) {
                categories[positionMaterialCategory].materials?.let { items ->
                    materialList.addAll(items)
                    materialList.forEach {
                        materialNameList.add(it.name)
                    }
                }
            }
        }
        // A new adapter is set each time because the name list was rebuilt.
        context?.let {
            val adapter = ArrayAdapter<String>(
                it, R.layout.simple_list_item_1_black, materialNameList
            )
            binding?.etMaterial?.setAdapter(adapter)
        }
    }

    /**
     * Method to call the calculation based on tax
     */
    private fun checkAndCalculateData() {
        try {
            // Once a material matches the list, calculateData uses that material's rates;
            // otherwise calculateDataForEdit uses the stored values of the edited line. Any
            // exception, such as an unparsable quantity, is printed and leaves the previous
            // values.
            if (positionMaterial != -1) {
                calculateData()
            } else {
                calculateDataForEdit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calculates Data
     */
    private fun calculateData() {
        // Worked example: unit cost 10 and quantity 3 give materialCost 30. A markup of 20 gives
        // markUpTax 6, and a tax of 8 gives basicTax (6 + 30) × 0.08 = 2.88. The total is 38.88
        // with both switches on and 32.88 with markup off.
        binding?.let { binding ->
            // checking for valid quantity
            if (binding.etQuantity.text?.isEmpty() == true) {
                return
            }
            // The input filter keeps non-empty text parsable, so toFloat does not fail here.
            val quantity = binding.etQuantity.text.toString().toFloat()
            // An exception rate keeps the unit cost set by the lookup.
            if (!isExceptionRate) {
                unitCost = materialList[positionMaterial].unitCost
            }
            materialCost = unitCost * quantity
            // The percentages are reset so that a material without markup or tax gets 0 and not
            // the previous material's rate.
            markupTaxPercentage = 0f
            basicTaxPercentage = 0f
            if (materialList[positionMaterial].isMarkupRate == true) {
                materialList[positionMaterial].markupRate?.let {
                    markupTaxPercentage = it.toFloat()
                }
            }
            if (materialList[positionMaterial].isTaxable == true) {
                basicTaxPercentage = materialList[positionMaterial].tax
            }
            markUpTax = (markupTaxPercentage / 100) * materialCost
            // Basic tax is taken on the cost plus markup whatever the markup switch shows; the
            // switches affect only what enters the total.
            basicTax = ((markUpTax + materialCost) * (basicTaxPercentage / 100))
            totalCost = materialCost
            if (binding.switchBasicTax.isChecked) {
                totalCost += basicTax
            }
            if (binding.switchMarkupTaxRate.isChecked) {
                totalCost += markUpTax
            }
        }
    }

    /**
     * Uses the percentages and unit cost stored on the edited line. With no edited line,
     * materialCost keeps its previous value, and an empty quantity throws, which
     * checkAndCalculateData catches.
     */
    private fun calculateDataForEdit() {

        material?.markupTaxPercentage?.let {
            markupTaxPercentage = it
        }

        material?.basicTaxPercentage?.let {
            basicTaxPercentage = it
        }

        material?.let {
            unitCost = it.unitCost
            materialCost = binding?.etQuantity?.text.toString().toFloat() * unitCost
        }

        markUpTax = (markupTaxPercentage / 100) * materialCost
        basicTax = ((markUpTax + materialCost) * (basicTaxPercentage / 100))

        totalCost = materialCost

        if (binding?.switchBasicTax?.isChecked == true) {
            totalCost += basicTax
        }
        if (binding?.switchMarkupTaxRate?.isChecked == true) {
            totalCost += markUpTax
        }

        // Looks up the material text in the current list; once found, the next calculation goes
        // through calculateData.
        val index =
            materialNameList.indexOf(
                binding?.etMaterial?.text.toString()
            )
        positionMaterial = index
    }

    /*
    * Action method on clicking items of view and method
    * */
    override fun onClick(v: View?) {
        // Opens the drop-down for the tapped arrow only if it is closed, and hides the keyboard so
        // the list is not covered.
        binding?.let { binding ->
            val editTextId = v?.id
            when (editTextId) {
                binding.ivMaterialCategory.id -> {
                    if (!binding.etMaterialCategory.isPopupShowing) {
                        binding.etMaterialCategory.showDropDown()
                        hideKeyboard(this.view)
                    }
                }
                binding.ivMaterial.id -> {
                    if (!binding.etMaterial.isPopupShowing) {
                        binding.etMaterial.showDropDown()
                        hideKeyboard(this.view)
                    }
                }
            }
        }
    }

    /*
    * Handling action button click of the toolbar
    * */
    override fun toolbarActionButtonClickEvent() {
        binding?.let { binding ->
            hideKeyboard(view)
            // Requires a quantity, a selected material id and a category text that exactly matches
            // a loaded category name.
            if (!binding.etQuantity.text?.toString()
                    .isNullOrEmpty() && !addEditMaterialRequest.materialId.isNullOrEmpty() && !binding.etMaterialCategory.text?.toString()
                    .isNullOrEmpty() && materialCategoryNameList.contains(binding.etMaterialCategory.text.toString())
            ) {
                // Zero in any form, such as "0" or "0.00", is rejected before anything is sent.
                if (binding.etQuantity.text?.toString()?.toDouble() == 0.0) {
                    displayError(resources.getString(R.string.workorder_minimum_quantity_greater_than_zero_message))
                    return
                }
                activity?.let {
                    hideKeyboard(it)
                }

                addEditMaterialRequest.let {
                    // Percentages are sent as computed, but a switched-off tax or markup is sent
                    // as 0. The total is rounded through MathUtil.
                    it.billable = binding.switchBillable.isChecked
                    it.basicTaxPercentage = basicTaxPercentage
                    it.basicTaxAmount = if (binding.switchBasicTax.isChecked) basicTax else 0f
                    it.markupTaxPercentage = markupTaxPercentage
                    it.markupTaxAmount = if (binding.switchMarkupTaxRate.isChecked) markUpTax else 0f
                    it.materialCost = materialCost
                    it.exceptionRate = isExceptionRate
                    it.unitCost = unitCost
                    it.totalCost = MathUtil.roundToDigit(totalCost).toFloat()
                    it.quantity = binding.etQuantity.text.toString().toFloat()
                }

                // Estimate lines are not sent to the server. A Material is built for the estimate
                // screen, keeping the edited line's id and position.
                if (isEstimateMaterial) {
                    val materialData = Material()
                    materialData.let {
                        it.id = material?.id
                        material?.let { selectedMaterial -> it.position = selectedMaterial.position }
                        it.isBillable = binding.switchBillable.isChecked
                        it.basicTaxPercentage = basicTaxPercentage
                        it.basicTaxAmount = if (binding.switchBasicTax.isChecked) basicTax else 0f
                        it.markupTaxPercentage = markupTaxPercentage
                        it.markupTaxAmount = if (binding.switchMarkupTaxRate.isChecked) markUpTax else 0f
                        it.materialCost = materialCost
                        it.exceptionRate = isExceptionRate
                        it.unitCost = unitCost
                        it.totalCost = MathUtil.roundToDigit(totalCost).toFloat()
                        it.quantity = binding.etQuantity.text.toString().toFloat()
                        // The nested Materials object carries only the category id and material
                        // name, each set only when its position is valid.
                        materialCategoryList?.let { list ->
                            val category = Materials()
                            if (positionMaterialCategory >= 0 && positionMaterialCategory < list.size) {
                                category.materialCategoryId = list[positionMaterialCategory].id
                            }
                            if (positionMaterial >= 0 && positionMaterial < materialList.size) {
                                it.materialId = materialList[positionMaterial].id
                                category.name = materialList[positionMaterial].name
                            }
                            it.material = category
                        }
                    }

                    // postValue delivers the item on the main thread after this screen closes.
                    sharedEstimateViewModel.mutableMaterialItem.postValue(materialData)
                    this.activity?.onBackPressed()
                    return
                }

                val bundle = arguments
                // service_id and isEdit come from the arguments. The material id is the edited
                // line's id, or null when adding.
                val serviceId: String? = bundle?.getString("service_id")
                val materialId: String? = material?.id
                val isEdit = bundle?.getBoolean("isEdit")
                addEditMaterialViewModel.addEditMaterial(
                    addEditMaterialRequest, serviceId, materialId, isEdit
                )
            } else {
                // Shown when any required field is missing or the category text does not match a
                // loaded name.
                displayError(resources.getString(R.string.common_field_validator))
            }
        }

    }

    /**
     * Renders the current fields without recalculating; callers compute first.
     */
    private fun updateInfo() {
        binding?.let { binding ->

            val costText =
                context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(
                    materialCost, "###,###,##0.00"
                ) + "(" + context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(
                    unitCost, "###,###,##0.00"
                ) + "*" + binding.etQuantity.text + ")"
            binding.tvCost.text = costText

            val basicTaxText =
                context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(
                    basicTax, "###,###,##0.00"
                ) + "(" + basicTaxPercentage + "%)"
            // A switched-off tax shows the currency sign with 0, whatever basicTax holds.
            val tasktax = if (!binding.switchBasicTax.isChecked) null else basicTaxText
            binding.tvBasicTask.text =
                tasktax ?: (context?.resources?.getString(R.string.common_currency_dollar) + "0")

            // The percentage is printed as a raw Float, so a rate of 8 shows as 8.0%.
            val markUpTaxText =
                context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(
                    markUpTax, "###,###,##0.00"
                ) + "(" + markupTaxPercentage + "%)"
            val tasktaxMarkUp =
                if (!binding.switchMarkupTaxRate.isChecked) null else markUpTaxText

            binding.tvMarkUpTax.text = tasktaxMarkUp ?: (context?.resources?.getString(R.string.common_currency_dollar) + "0")

            val totalCostText =
                context?.resources?.getString(R.string.common_currency_dollar) +
                    MathUtil.roundToDigit(totalCost, "###,###,##0.00")
            binding.tvTotalCost.text = totalCostText
        }
    }
}
