/*
 * Runs the first signup step, where the user picks a property and then a unit from two
 * auto-complete fields before moving on. Property and unit lists arrive from
 * SignUpStepOneViewModel through LiveData. setPropertyListData builds the property lists, and
 * choosing a property, by click or automatically when there is only one, goes through
 * populatePropertyField. That method either rejects the property with an alert or requests its
 * units. Units map to ids by position in parallel number and id lists, whether picked from the
 * dropdown or typed exactly. Rx text streams only check that both fields are non-empty; Next also
 * needs selectedPropertyId and selectedUnitId, which text edits reset, before handing a Bundle to
 * WelcomeActivity.
 */
package com.garlero.riseliving.ui.common.signupStepOne.view

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepOneBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.onNext
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.signupStepOne.viewmodel.SignUpStepOneViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import timber.log.Timber

class SignUpStepOneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and read through null-safe calls everywhere, so code running without an
     * inflated view does nothing.
     */
    var binding: FragmentSignUpStepOneBinding? = null
    /**
     * Written only by the combined text-validation stream; true means both fields hold some text,
     * not that the text names a real property or unit.
     */
    var isAllFieldValid = false

    /**
     * Filled together from the same filtered property list, so index i of the name list and index
     * i of the id list describe the same property.
     */
    private val propertyListName = ArrayList<String>()
    private val propertyListId = ArrayList<String>()
    /**
     * Unit numbers and ids are added in pairs only when both are non-null, which keeps the two
     * lists index-aligned; unit lookups depend on this.
     */
    private val unitListNumber = ArrayList<String>()
    private val unitListId = ArrayList<String>()
    /**
     * Subsets of unitListNumber holding only the two-character and one-character unit numbers,
     * used to narrow the dropdown while typing.
     */
    private var twoCharUnitNumbers = ArrayList<String>()
    private var oneCharUnitNumbers = ArrayList<String>()
    private var propertyList = ArrayList<PropertiesResponse.Result>()
    private var selectedProperty = PropertiesResponse.Result()
    /**
     * An empty string means no selection; both ids are reset to empty whenever the matching field
     * text stops naming a listed entry.
     */
    private var selectedPropertyId = ""
    private var selectedUnitId = ""

    private val signUpStepOneViewModel: SignUpStepOneViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_step_one, container, false)
        return binding?.root
    }

    override fun onClick(view: View?) {
        binding?.let {
            when (view?.id) {
                // Checks run in order: any empty field, then no resolved property, then no
                // resolved unit. For example, typing a unit number that is not in the list passes
                // the first check but leaves selectedUnitId empty, so the unit error is shown.
                it.btnNext.id -> {
                    context?.let { context ->
                        hideKeyboard(view)
                        if (isAllFieldValid) {
                            if (selectedPropertyId.isNotEmpty()) {
                                if (selectedUnitId.isNotEmpty()) {
                                    val bundle = Bundle().apply {
                                        putString("property_id", selectedPropertyId)
                                        putString("UNIT_NUMBER", selectedUnitId)
                                        // A missing auth0 block or a null flag counts as false.
                                        putBoolean("is_sign_up_via_auth0", selectedProperty.auth0?.enabled == true)
                                        putBoolean("signup_approval_required", selectedProperty.signupApprovalRequired == true)
                                    }
                                    (activity as? WelcomeActivity)?.openSignUpStepTwoFragment(bundle)
                                } else {
                                    displayError(String.format(context.getString(R.string.common_invalid_unit_tenant_number), BaseUtil.getUnitNumberString(context)))
                                }
                            } else {
                                displayError(context.resources.getString(R.string.common_invalid_property))
                            }
                        } else {
                            displayError(context.resources.getString(R.string.common_field_validator))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.signUpStepOne)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            context?.let { context ->
                binding.tilUnitWrapper.hint = String.format(FlavorUtil.getSelectUnitHintText(context), BaseUtil.getUnitString(context))
                binding.tvUnitNumberError.text = String.format(context.getString(R.string.common_invalid_unit_tenant_number), BaseUtil.getUnitNumberString(context))
                binding.ivBack.setOnClickListener { activity?.onBackPressed() }
                binding.btnNext.isActivated = false
                // The button is only dimmed, not disabled, so a tap while fields are empty still
                // reaches onClick and shows the field error.
                binding.btnNext.background.alpha = 50
                binding.btnNext.setOnClickListener(this@SignUpStepOneFragment)

                //Property and unit field validation
                val propertyValid = RxTextView.textChanges(binding.etProperty).skip(1).map { it.isNotEmpty() }
                val unitValid = RxTextView.textChanges(binding.etUnitNumber).skip(1).map { it.isNotEmpty() }
                // The two validity streams are subscribed here and again in combineLatest, so each
                // field feeds two separate subscriptions.
                val disposablePropertyValid = propertyValid.subscribe { isValid ->
                    changeValidationErrorViews(isValid, binding.ivPropertyValidation, binding.viewPropertyLine, binding.tvPropertyError)
                }
                val disposableUnitValid = unitValid.subscribe { isValid ->
                    changeValidationErrorViews(isValid, binding.ivUnitNumberValidation, binding.viewUnitNumberLine, binding.tvUnitNumberError)
                }
                rxAddSubscription(
                    Observable.combineLatest(
                        propertyValid,
                        unitValid,
                        BiFunction<Boolean, Boolean, Boolean> { isPropertyValid, isUnitValid -> isPropertyValid && isUnitValid }
                    ).onNext { isValid ->
                        isAllFieldValid = isValid
                        binding.btnNext.isActivated = isValid
                        binding.btnNext.background.alpha = if (isValid) 255 else 50
                    }
                )
                rxAddSubscription(disposablePropertyValid)
                rxAddSubscription(disposableUnitValid)

                //observe property list
                signUpStepOneViewModel.propertyListEvent.observe(viewLifecycleOwner) { properties ->
                    properties?.let { setPropertyListData(it) }
                }

                //api call for property list
                signUpStepOneViewModel.getPropertyList()

                //observe unit list
                signUpStepOneViewModel.unitListEvent.observe(viewLifecycleOwner) { units ->
                    units?.let { setUnitListData(it) }
                }

                context?.let { context ->
                    binding.etProperty.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.etProperty.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))
                    binding.etUnitNumber.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.etUnitNumber.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))
                }
                changeBackground(binding.mainLayout)
            }
        }
    }

    /** The form lies over the welcome screen: its own background gives way to the welcome background. */
    private fun changeBackground(view: View) {
        // A transparent layout lets the welcome activity's background show through.
        view.setBackgroundColor(Color.TRANSPARENT)
        (activity as? WelcomeActivity)?.showBackgroundWithAlpha()
    }

    /**
     * Draws one field's validity state. Valid means a green line, a hidden error text and a white
     * check icon. Invalid means a red line, a visible error text and a red close icon. The icon is
     * made visible in both cases.
     */
    private fun changeValidationErrorViews(isValid: Boolean, ivValidation: ImageView, viewLine: View, tvError: TextView) {
        binding?.let {
            context?.let { context ->
                ivValidation.visible()
                if (isValid) {
                    viewLine.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_green_dark))
                    tvError.gone()
                    ivValidation.setImageResource(R.drawable.vector_ic_done)
                    ivValidation.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
                } else {
                    viewLine.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
                    tvError.visible()
                    ivValidation.setImageResource(R.drawable.ic_close_white)
                    ivValidation.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark))
                }
            }
        }
    }

    private fun setPropertyListData(list: List<PropertiesResponse.Result>) {
        // Entries lacking a name or an id are dropped first, which keeps propertyListName and
        // propertyListId aligned by index.
        propertyList = list.filterTo(ArrayList()) { it.name != null && it.id != null }
        propertyListName.clear()
        propertyListId.clear()
        propertyList.forEach { property ->
            property.name?.let { propertyListName.add(it) }
            property.id?.let { propertyListId.add(it) }
        }
        context?.let { context ->
            binding?.let { binding ->
                binding.etProperty.setAdapter(ArrayAdapter(context, R.layout.simple_list_item_1_black, propertyListName))
                // A single property is selected automatically and can't be changed
                if (propertyListId.size == 1) {
                    // With exactly one property, the field is filled and locked against typing and
                    // focus, and populatePropertyField runs straight away, so a signup-disabled
                    // property is still rejected. The text is set before the text listener below
                    // is attached.
                    selectedProperty = propertyList.first()
                    binding.etProperty.setText(propertyListName.first())
                    hideKeyboard(binding.etProperty)
                    binding.tilPropertyNameWrapper.isClickable = false
                    binding.etProperty.inputType = InputType.TYPE_NULL
                    binding.etProperty.isCursorVisible = false
                    binding.etProperty.keyListener = null
                    binding.etProperty.isFocusable = false
                    populatePropertyField(propertyListId.first())
                }
                // Any text that does not exactly equal a received property name clears both ids,
                // so editing the field after a pick undoes the selection.
                binding.etProperty.onTextChanged { propertyName ->
                    if (list.none { it.name == propertyName }) {
                        selectedPropertyId = ""
                        selectedUnitId = ""
                    }
                }
                binding.etProperty.setOnItemClickListener { parent, _, position, _ ->
                    val propertyName = parent.getItemAtPosition(position)
                    // Matching is by name, so when two properties share a name the first one in
                    // the list is chosen.
                    propertyList.firstOrNull { it.name == propertyName }?.let { property ->
                        selectedProperty = property
                        property.id?.let { populatePropertyField(it) }
                    }
                }
            }
        }
    }

    private fun setUnitListData(list: ArrayList<UnitModel>) {
        // All four unit lists are rebuilt on each delivery. An empty list leaves them empty and
        // keeps whatever adapter the field already had.
        binding?.apply {
            unitListNumber.clear()
            unitListId.clear()
            oneCharUnitNumbers.clear()
            twoCharUnitNumbers.clear()
            if (list.isNotEmpty()) {
                list.forEach { unit ->
                    val number = unit.unitNumber
                    val id = unit.id
                    if (number != null && id != null) {
                        unitListNumber.add(number)
                        unitListId.add(id)
                    }
                }
                oneCharUnitNumbers = unitListNumber.filter { it.length == 1 }.toCollection(ArrayList())
                twoCharUnitNumbers = unitListNumber.filter { it.length == 2 }.toCollection(ArrayList())
                context?.let { context ->
                    val adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, unitListNumber.clone() as ArrayList<String>)
                    etUnitNumber.setAdapter(adapter)
                }
            }
            etUnitNumber.setOnItemClickListener { _, _, _, _ ->
                try {
                    // The id is found from the index of the field text in unitListNumber. If the
                    // text is not listed, indexOf gives -1, the lookup throws, the error is
                    // logged, and selectedUnitId keeps its value.
                    selectedUnitId = unitListId[unitListNumber.indexOf(etUnitNumber.text.toString())]
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("SignUpStepOneFragment - setUnitListData - OnItemClickListener, errMessage: ${e.message}")
                }
            }
            // Every edit clears selectedUnitId first. The dropdown then narrows based on what was
            // typed. Take units "A", "12" and "101": typing "A" matches a one-character unit and
            // gives the one-character list with threshold 1. Typing "12" gives the two-character
            // list with threshold 2. Typing "10" gives the full list with threshold 3.
            etUnitNumber.onTextChanged { char ->
                selectedUnitId = ""
                try {
                    when {
                        // The match ignores case, but the later contains check in
                        // updateArrayAdapter does not. So typing "a" for unit "A" narrows the list
                        // yet leaves no unit id selected.
                        char.length == 1 && oneCharUnitNumbers.any { number ->
                            number.equals(etUnitNumber.text.toString(), true)
                        } -> {
                            updateArrayAdapter(1, oneCharUnitNumbers, char)
                        }
                        char.length == 2 && twoCharUnitNumbers.any { number ->
                            number.equals(etUnitNumber.text.toString(), true)
                        } -> {
                            updateArrayAdapter(2, twoCharUnitNumbers, char)
                        }
                        else -> {
                            updateArrayAdapter(3, unitListNumber, char)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("SignUpStepOneFragment - setUnitListData - OnTextChanged, errMessage: ${e.message}")
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so the field is written through this.
     */
    fun populatePropertyField(selectedPropertyId: String) {
        binding?.let { binding ->
            if (selectedProperty.isSignupDisabled == true) {
                hideKeyboard(binding.etProperty)
                context?.resources?.let { resources ->
                    val signUpIntegrationCustomMessage = selectedProperty.signUpIntegrationCustomMessage ?: resources.getString(R.string.user_integration_signup_error)
                    try {
                        // The dialog is skipped while the activity is missing or finishing, and
                        // any exception while showing it is only printed.
                        if (activity != null && activity?.isFinishing == false) {
                            context?.let { context ->
                                Utils.showAlertDialog(
                                    context,
                                    "",
                                    signUpIntegrationCustomMessage,
                                    context.resources.getString(R.string.common_ok),
                                    null,
                                    { this.binding?.etProperty?.setText("") },
                                    null,
                                    false,
                                    false
                                )
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                this.selectedPropertyId = ""
                binding.tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_enter_property_name)
            } else {
                this.selectedPropertyId = selectedPropertyId
                selectedUnitId = ""
                // Clearing the field empties the unit text, so the unit validation stream reports
                // it as invalid until a unit for the new property is entered.
                binding.etUnitNumber.text.clear()
                signUpStepOneViewModel.getUnitList(this.selectedPropertyId)
                binding.tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_signup_property_name)
            }
        }
    }

    /**
     * Swaps the adapter contents for the given list and sets the typed-character count at which
     * the dropdown opens. If the typed text is exactly one of those numbers, the matching unit id
     * is resolved at once, so typing "101" in full selects it without a dropdown tap. Nothing
     * happens while the field has no adapter yet.
     */
    private fun updateArrayAdapter(n: Int, arrayList: ArrayList<String>, char: String) {
        binding?.let {
            val adapter = it.etUnitNumber.adapter
            if (adapter != null) {
                val stringArrayAdapter = adapter as ArrayAdapter<String>
                stringArrayAdapter.clear()
                // Copies are added so that clearing the adapter later cannot empty the shared
                // number lists.
                stringArrayAdapter.addAll(arrayList.clone() as ArrayList<String>)
                stringArrayAdapter.notifyDataSetChanged()
                binding?.etUnitNumber?.threshold = n
                try {
                    if (arrayList.contains(char)) {
                        // contains is case-sensitive and compares the typed value, while the id
                        // lookup uses the field's current text. A failed lookup is logged and
                        // leaves selectedUnitId as it was.
                        selectedUnitId = unitListId[unitListNumber.indexOf(binding?.etUnitNumber?.text.toString())]
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("SignUpStepOneFragment - updateArrayAdapter - errMessage: ${e.message}")
                }
            }
        }
    }
}
