/*
 * Wires the work-order form to its view model. Arguments seed the request, and the dropdown fields
 * get focus, click and pick listeners. The view model's load flags refill the dropdowns, the
 * question list and the notify emails. The issue, problem and unit loads start once all observers
 * are registered. Locations and suites load only through getEntrataLocations and resetSuites,
 * which clear their parallel name and id lists first. Suite text is checked 500 ms after typing
 * stops, and a save result closes the screen once.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.CheckBoxBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.MultiChoiceBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ShortAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.AdditionalNotifyAdapter
import dagger.hilt.android.AndroidEntryPoint
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The resident's add / edit work-order form: issue, problem, location, unit and suite dropdowns, a due date and
 * the optional extra notify list. Staff reach it for the property, unit and resident they chose ("property_id",
 * "unit_id", "unit_number", "resident_id"). The view model is shared with the activity's other fragments.
 */
@AndroidEntryPoint(BaseFragment::class)
class AddEditNormalWorkOrderFragment : Hilt_AddEditNormalWorkOrderFragment() {
    /**
     * Owner, extras and factory come from the three producer classes, and the view model lives as
     * long as the store they return.
     */
    val addEditWOViewModel: AddEditNormalWorkOrderViewModel by createViewModelLazy(
        AddEditNormalWorkOrderViewModel::class,
        AddEditNormalWorkOrderViewModelStoreProducer(this),
        AddEditNormalWorkOrderCreationExtrasProducer(null, this),
        AddEditNormalWorkOrderViewModelFactoryProducer(this)
    )

    /**
     * Set between onCreateView and onDestroyView; the public methods below use safe calls and do
     * nothing without a view.
     */
    var binding: FragmentAddEditNormalWorkOrderBinding? = null

    /** Validates the typed suite a moment after typing stops. */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Reposted on each suite edit, so only the last edit's check runs.
     */
    val runnable = Runnable { setSuiteValidation() }

    /**
     * Holds Questions items, each shown by the binder its type selects.
     */
    private val questionAdapter = MultiTypeAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAddEditNormalWorkOrderBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null local copy that the listeners capture for this view's lifetime.
        val binding = binding ?: return
        val model = addEditWOViewModel
        // Null when no work-order id is passed.
        model.workOrderId = arguments?.getString(ARG_WORK_ORDER_ID)
        // A resident_id means staff chose the resident; then property and unit ids come from the
        // arguments too. Passing false to setText writes the unit number without opening the
        // filter dropdown.
        arguments?.getString("resident_id")?.let {
            model.addEditNormalWorkOrderRequest.residentId = it
            model.addEditNormalWorkOrderRequest.propertyId = arguments?.getString("property_id")
            model.addEditNormalWorkOrderRequest.unitsId = arguments?.getString("unit_id")
            binding.edUnit.setText(arguments?.getString("unit_number"), false)
        }

        // Each dropdown field opens its list on click whenever items exist.
        listOf(binding.edIssue, binding.edProblem, binding.edLocation, binding.edUnit, binding.edSuit).forEach {
            it.onFocusChangeListener = AddEditNormalWorkOrderFocusListener(this, it)
            it.setOnClickListener { _ -> displayDropDown(it) }
        }
        binding.edIssue.onItemClickListener = AddEditNormalWorkOrderIssueItemClickListener(model.issueList, this)
        binding.edProblem.onItemClickListener = AddEditNormalWorkOrderProblemItemClickListener(model, this)
        binding.edLocation.onItemClickListener = AddEditNormalWorkOrderLocationItemClickListener(model)
        binding.edUnit.onItemClickListener = AddEditNormalWorkOrderUnitItemClickListener(this)
        binding.edSuit.onItemClickListener = AddEditNormalWorkOrderSuiteItemClickListener(this)
        // Each edit cancels the pending check and reposts it. Typing "1", "0", "1" quickly runs
        // one check, 500 ms after the last key.
        binding.edSuit.doAfterTextChanged {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, SUITE_VALIDATION_DELAY)
        }

        val notifyListener = AddEditNormalWorkOrderAdditionalNotifyListener(binding, this)
        binding.swAdditionalNotify.setOnCheckedChangeListener(notifyListener)
        // Setting a listener does not fire it, so the switch's current state is applied here once.
        notifyListener.onCheckedChanged(binding.swAdditionalNotify, binding.swAdditionalNotify.isChecked)
        // The adapter edits this same list, so changes go straight into the request that is saved.
        val emails = model.addEditNormalWorkOrderRequest.additionNotifyEmails
        val notifyAdapter = AdditionalNotifyAdapter(emails, requireContext())
        notifyAdapter.setListener(object : AdditionalNotifyAdapter.GuestAdapterListener {
            override fun onBtnDelete(position: Int) {
                emails.removeAt(position)
                notifyAdapter.notifyDataSetChanged()
            }

            override fun onTextChanged(email: String, position: Int) {
                // A position at or past the list's end is skipped rather than set.
                if (position < emails.size) emails[position] = email
            }

            override fun onTextConfirmed(email: String, position: Int) = onTextChanged(email, position)
        })
        binding.rvAdditionalNotify.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAdditionalNotify.adapter = notifyAdapter
        binding.ivAddField.setOnClickListener {
            // An empty entry gives the user a new row to type into.
            emails.add("")
            notifyAdapter.notifyItemInserted(emails.lastIndex)
        }

        initQuestionAdapter()
        binding.rvQuestions.layoutManager = LinearLayoutManager(requireContext())
        binding.rvQuestions.adapter = questionAdapter
        model.questionsLoaded.observe(viewLifecycleOwner, Observer {
            // Only the question types these binders show are listed.
            questionAdapter.items = model.questionList.filter { question -> question.type in QUESTION_TYPES }
            questionAdapter.notifyDataSetChanged()
        })

        model.issuesLoaded.observe(viewLifecycleOwner, Observer {
            // A null name becomes an empty label, so the list keeps one entry per issue in
            // issueList order.
            setItems(binding.edIssue, model.issueList.map { issue -> issue.name ?: "" })
        })
        model.problemsLoaded.observe(viewLifecycleOwner, Observer { setItems(binding.edProblem, model.problemNameList) })
        model.locationsLoaded.observe(viewLifecycleOwner, Observer {
            setItems(binding.edLocation, model.locationNameList)
            // Restores the earlier location's text, without filtering, when the model asks for it.
            if (model.loadPreviousLocation) binding.edLocation.setText(model.selectedLocationName ?: "", false)
        })
        // Unit and suite names come from lists the model fills.
        model.unitsLoaded.observe(viewLifecycleOwner, Observer { setItems(binding.edUnit, model.unitNameList) })
        model.suitesLoaded.observe(viewLifecycleOwner, Observer { setItems(binding.edSuit, model.suiteNameList) })
        model.workOrderSaved.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Cleared before leaving, so a later observer does not receive the saved value and
                // go back again.
                model.workOrderSaved.value = null
                activity?.onBackPressed()
            }
        })
        model.errorMessage.observe(viewLifecycleOwner, Observer {
            // Null or empty messages show no toast.
            if (!it.isNullOrEmpty()) Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })

        binding.btnSubmit.setOnClickListener {
            // The description has no text listener; it is read only at submit.
            model.addEditNormalWorkOrderRequest.description = binding.edDescription.text?.toString()
            model.saveWorkOrder()
        }

        // Loads start after every observer is registered.
        model.getWorkOrderQuestions()
        model.getWorkOrderIssues()
        model.getWorkOrderProblems()
        model.getUnits()
    }

    /** One binder per question type, picked from question.type (the same type ids as the forms use). */
    private fun initQuestionAdapter() {
        // One class mapped to five binders; the class linker below picks one per item.
        questionAdapter.register(Questions::class.java)
            .to(
                MultiChoiceBinders(requireContext(), mRealm),
                CheckBoxBinders(requireContext(), mRealm),
                DropdownBinders(requireContext(), mRealm),
                ShortAnswerBinders(requireContext(), mRealm),
                ParagraphAnswerBinders(requireContext(), mRealm)
            )
            .withClassLinker { _, question: Questions ->
                when (question.type) {
                    // TYPE_PARAGRAPH has no branch and reaches else, the paragraph binder.
                    TYPE_MULTI_CHOICE -> MultiChoiceBinders::class.java
                    TYPE_CHECKBOX -> CheckBoxBinders::class.java
                    TYPE_DROPDOWN -> DropdownBinders::class.java
                    TYPE_SHORT_ANSWER -> ShortAnswerBinders::class.java
                    else -> ParagraphAnswerBinders::class.java
                }
            }
    }

    private fun setItems(view: AutoCompleteTextView, items: List<String>) {
        // Replacing the adapter replaces the list; an empty list makes displayDropDown show
        // nothing.
        view.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, items))
    }

    /** Opens the field's dropdown when it has something to offer. */
    fun displayDropDown(view: AutoCompleteTextView) {
        // A missing adapter counts as zero items.
        if ((view.adapter?.count ?: 0) > 0) {
            view.showDropDown()
        }
    }

    /** Clears the picked location, its list and its text. */
    fun resetLocation() {
        // Name and id lists are cleared together so their indexes stay paired.
        addEditWOViewModel.selectedLocationName = null
        addEditWOViewModel.addEditNormalWorkOrderRequest.locationId = null
        addEditWOViewModel.locationNameList.clear()
        addEditWOViewModel.locationIdList.clear()
        binding?.edLocation?.let {
            // Empties the text without filtering, then leaves an empty list.
            it.setText("", false)
            setItems(it, emptyList())
        }
    }

    /** Loads the locations of the picked problem. */
    fun getEntrataLocations() {
        // Uses the problemId already in the request, which may be null.
        addEditWOViewModel.getLocations(addEditWOViewModel.addEditNormalWorkOrderRequest.problemId)
    }

    /** Clears the picked suite and loads the suites of the picked unit. */
    fun resetSuites() {
        // The suite text field is left as it was; only its list, the picked name and the id are
        // cleared.
        addEditWOViewModel.selectedSuiteName = null
        addEditWOViewModel.addEditNormalWorkOrderRequest.suiteId = null
        addEditWOViewModel.suiteNameList.clear()
        addEditWOViewModel.suiteIdList.clear()
        binding?.edSuit?.let { setItems(it, emptyList()) }
        // With no unit picked, the suites are only cleared, not reloaded.
        addEditWOViewModel.addEditNormalWorkOrderRequest.unitsId?.let { addEditWOViewModel.getSuites(it) }
    }

    /** A typed suite that is not the picked one shows an error and clears the suite id. */
    fun setSuiteValidation() {
        // A check posted after the view is gone finds no binding and does nothing.
        val field = binding?.edSuit ?: return
        val text = field.text?.toString().orEmpty()
        // Picked "101" but typed "10": the suite id is cleared and the error shown. Empty text or
        // text equal to the picked name clears the error.
        if (text.isNotEmpty() && text != addEditWOViewModel.selectedSuiteName) {
            addEditWOViewModel.addEditNormalWorkOrderRequest.suiteId = null
            field.error = getString(R.string.select_suite_from_list)
        } else {
            field.error = null
        }
    }

    /** Reloads the staff the order can be assigned to; only work-order managers assign. */
    fun getWorkOrderAssignee(unitId: String?) {
        // For other users this does nothing; the unitId argument is not used.
        if (addEditWOViewModel.isWorkOrderManager()) {
            addEditWOViewModel.getWorkOrderAssignee()
        }
    }

    override fun onDestroyView() {
        // Stops a pending suite check before the binding is dropped.
        handler.removeCallbacks(runnable)
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Argument key read for workOrderId in onViewCreated.
         */
        const val ARG_WORK_ORDER_ID = "workOrderId"
        /**
         * Milliseconds the suite check waits after the last edit.
         */
        private const val SUITE_VALIDATION_DELAY = 500L
        private const val TYPE_MULTI_CHOICE = "5bd007fdb4a34fbfed9d3777"
        private const val TYPE_CHECKBOX = "5bd007fdb4a34fbfed9d3778"
        private const val TYPE_DROPDOWN = "5bd007fdb4a34fbfed9d3779"
        private const val TYPE_SHORT_ANSWER = "5bd007fdb4a34fbfed9d377a"
        private const val TYPE_PARAGRAPH = "5bd007fdb4a34fbfed9d377b"
        /**
         * The filter for listed questions; items of any other type are never shown.
         */
        private val QUESTION_TYPES = setOf(TYPE_MULTI_CHOICE, TYPE_CHECKBOX, TYPE_DROPDOWN, TYPE_SHORT_ANSWER, TYPE_PARAGRAPH)
    }
}
