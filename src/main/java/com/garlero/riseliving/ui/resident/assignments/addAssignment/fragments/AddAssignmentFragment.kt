/*
 * The view is filled from the arguments in onViewCreated. Picking a category through
 * categoryLauncher then rebuilds the custom-field inputs. customFields and the EditTexts in
 * llCustomFields are kept in step index by index: addCustomField appends to both, and send reads
 * child i back into field i. Adding and editing share one request path and one result handler.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddAssignmentBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AddAssignmentsViewModel
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectAssignmentCategoryActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.ViewUtil
import com.google.gson.Gson

/**
 * Adds an assignment, or edits the one named by the "service_id" argument (its title, description
 * and category come as arguments too). The category is picked on its own screen, and the category's
 * custom fields are then asked for. Done sends it; on success the screen closes.
 */
class AddAssignmentFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView; outside that span it is null, hence the ?.
     * calls.
     */
    var fragmentAddAssignmentBinding: FragmentAddAssignmentBinding? = null
    var categoryId: String = ""
    var categoryName: String = ""
    /**
     * Holds new CustomField instances made by addCustomField, so writing their values does not
     * touch the objects read from Realm.
     */
    val customFields = ArrayList<CustomField>()
    private val addAssignmentsViewModel: AddAssignmentsViewModel by viewModels()

    /**
     * Null means a new assignment and any value means editing that one. It is read from the
     * arguments each time it is used.
     */
    private val serviceId: String?
        get() = arguments?.getString("service_id")

    /**
     * Registered as a field initializer because an activity-result launcher must be registered
     * before the fragment is started.
     */
    private val categoryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && !result.data?.getStringExtra("categoryId").isNullOrEmpty()) {
            categoryId = result.data?.getStringExtra("categoryId") ?: ""
            categoryName = result.data?.getStringExtra("categoryName") ?: ""
            fragmentAddAssignmentBinding?.tvCategory?.text = categoryName
            // Any successful pick, even of the same category, discards the typed custom-field
            // values and rebuilds blank inputs.
            showCustomFields()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAddAssignmentBinding = FragmentAddAssignmentBinding.inflate(inflater, container, false)
        return fragmentAddAssignmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentAddAssignmentBinding ?: return
        // The view can be recreated while this instance and its list survive, for example when
        // returning through the back stack. Without this clear, the fields from the arguments
        // would be added twice.
        customFields.clear()
        arguments?.let {
            binding.etTitle.setText(it.getString("title"))
            binding.etDescription.setText(it.getString("description"))
            categoryId = it.getString("categoryId") ?: ""
            categoryName = it.getString("categoryName") ?: ""
            if (categoryName.isNotEmpty()) binding.tvCategory.text = categoryName
            // An edited assignment keeps its own custom fields and their values.
            Gson().fromJson(it.getString("customFields"), Array<CustomField>::class.java)?.forEach { field -> addCustomField(field, field.value) }
        }
        binding.tvHeader.text = resources.getString(if (serviceId == null) R.string.assignments_add else R.string.assignments_edit)
        binding.ivBack.setOnClickListener { HandleBackStack.removeFragmentFromBackStack(HandleBackStack.getActiveMenu()) }
        binding.tvCategory.setOnClickListener { categoryLauncher.launch(Intent(requireContext(), SelectAssignmentCategoryActivity::class.java)) }
        binding.tvDone.setOnClickListener { send() }
        // Both results go to the same handler; each send triggers only one of the two.
        addAssignmentsViewModel.getAddAssignmentLiveData().observe(viewLifecycleOwner) { onResult(it) }
        addAssignmentsViewModel.getEditAssignmentLiveData().observe(viewLifecycleOwner) { onResult(it) }
    }

    /** One input per custom field of the picked category, blank to start with. */
    private fun showCustomFields() {
        customFields.clear()
        fragmentAddAssignmentBinding?.llCustomFields?.removeAllViews()
        // Looks up the category in the local Realm cache by id. An uncached category, or one
        // without customFields, leaves no inputs.
        mRealm.where(CategoryAssignments::class.java).equalTo("id", categoryId).findFirst()?.customFields?.forEach { field ->
            addCustomField(field, "")
        }
    }

    private fun addCustomField(field: CustomField, value: String?) {
        // Copies only name and isRequired from the source field; the value comes from the caller,
        // blank for a fresh pick.
        customFields.add(CustomField().apply { name = field.name; isRequired = field.isRequired; this.value = value })
        fragmentAddAssignmentBinding?.llCustomFields?.addView(EditText(requireContext()).apply { hint = field.name; setText(value) })
    }

    private fun send() {
        val binding = fragmentAddAssignmentBinding ?: return
        // Field i takes the text of child i. A child that is not an EditText gives null.
        customFields.forEachIndexed { i, field -> field.value = (binding.llCustomFields.getChildAt(i) as? EditText)?.text?.toString() }
        // Only the edit request carries serviceId as its id; both kinds then get the same
        // properties below.
        val request = if (serviceId == null) AddAssignmentsRequest() else EditAssignmentsRequest().apply { id = serviceId }
        request.propertyId = dataManager.propertyId
        request.categoryId = categoryId
        request.categoryName = categoryName
        request.title = binding.etTitle.text.toString()
        request.description = binding.etDescription.text.toString()
        request.customFields = customFields
        // Done is disabled before sending so a second tap cannot send twice. It is re-enabled only
        // on failure, since a success closes the screen.
        ViewUtil.setClickableButton(binding.tvDone, false)
        if (request is EditAssignmentsRequest) addAssignmentsViewModel.editAssignment(request) else addAssignmentsViewModel.addAssignment(request)
    }

    private fun onResult(result: Result<AddAssignmentResponse>) {
        when (result) {
            is Result.Loading -> showProgress()
            is Result.Failure -> {
                hideProgress()
                // A failure without a message shows no toast.
                result.exception.message?.let { toast(it) }
                ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
            }
            is Result.Success -> {
                hideProgress()
                toast(result.data.message)
                HandleBackStack.removeFragmentFromBackStack(HandleBackStack.getActiveMenu())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentAddAssignmentBinding = null
    }

    companion object {
        /**
         * A null bundle leaves the arguments null, which gives an add screen with empty fields.
         */
        fun newInstance(bundle: Bundle?): AddAssignmentFragment {
            val fragment = AddAssignmentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
