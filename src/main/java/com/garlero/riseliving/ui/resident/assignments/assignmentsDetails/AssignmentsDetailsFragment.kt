/*
 * Loads the assignment through ApiHelper with retry each time the view is created and each time
 * the fragment is shown again. It fills the text views and keeps the data in assignment for Edit.
 * Edit passes the loaded values, with the custom fields as JSON, as arguments to
 * AddAssignmentFragment on the active menu's back stack. Delete hands the dialog and this fragment
 * to AssignmentDeleteClickListener. deleteAssignment is public so that DeleteConfirmListener can
 * call it.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.databinding.DialogAssignmentOptionsBinding
import com.garlero.riseliving.databinding.FragmentAssignmentsDetailsBinding
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AssignmentDetailsResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.forms.formsDetails.AssignmentDeleteClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call

/**
 * One assignment (api/assignments/{id}, "service_id" argument): its title, category, notes and custom
 * fields. The options icon offers Edit (the add screen for this assignment) and Delete (after a yes/no
 * confirmation); after a delete the screen closes. Shown again after an edit, it loads again.
 */
class AssignmentsDetailsFragment : BaseFragment() {

    var binding: FragmentAssignmentsDetailsBinding? = null
    /**
     * Null until the first successful load; until then Edit only closes the dialog.
     */
    var assignment: AssignmentDetailsResponse.AssignmentDetails? = null

    private val serviceId: String?
        get() = arguments?.getString("service_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAssignmentsDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener { HandleBackStack.removeFragmentFromBackStack(HandleBackStack.getActiveMenu()) }
        binding?.ivMore?.setOnClickListener { showOptions() }
        getDetails()
    }

    /**
     * Runs when a transaction hides or shows this fragment. Coming back from the edit screen
     * therefore reloads, so the changes appear.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) getDetails()
    }

    /**
     * The reply can arrive after the view is destroyed, so every view access goes through
     * binding?. A response without data leaves the screen as it was.
     */
    private fun getDetails() {
        ApiHelper.enqueueWithRetry(serverAPI.getAssignmentDetails(serviceId), object : OnCallbackListener<AssignmentDetailsResponse> {
            override fun onResponse(response: AssignmentDetailsResponse?) {
                val data = response?.data ?: return
                assignment = data
                binding?.tvTitle?.text = data.title
                binding?.tvCategory?.text = data.categoryName
                binding?.tvDescription?.text = data.description
                // Each field gets its own line, such as "Floor: 3", and a missing value prints as
                // blank. A null list sets null text.
                binding?.tvCustomFields?.text = data.customFields?.joinToString("\n") { "${it.name}: ${it.value ?: ""}" }
            }

            override fun onFailure(call: Call<AssignmentDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // On failure the error is shown and any previously loaded content stays on screen.
                displayError(errorModel?.errorResponse)
            }
        })
    }

    private fun showOptions() {
        // When the fragment is not attached, no dialog is shown.
        val context = context ?: return
        val options = DialogAssignmentOptionsBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(context).setView(options.root).create()
        options.tvEdit.setOnClickListener {
            dialog.dismiss()
            val data = assignment ?: return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("service_id", serviceId)
            bundle.putString("title", data.title)
            bundle.putString("description", data.description)
            bundle.putString("categoryId", data.categoryId)
            bundle.putString("categoryName", data.categoryName)
            // AddAssignmentFragment parses this back with Gson into Array<CustomField> to refill
            // the fields and their values.
            bundle.putString("customFields", BaseUtil.toJson(data.customFields))
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddAssignmentFragment.newInstance(bundle))
        }
        options.tvDelete.setOnClickListener(AssignmentDeleteClickListener(dialog, context, this))
        dialog.show()
    }

    fun deleteAssignment() {
        // The progress stays visible until one of the two callbacks hides it.
        showProgress()
        ApiHelper.enqueueWithRetry(serverAPI.deleteAssignment(serviceId), object : OnCallbackListener<AddAssignmentResponse> {
            override fun onResponse(response: AddAssignmentResponse?) {
                hideProgress()
                toast(response?.message)
                // On success the screen closes by popping the active menu's back stack.
                HandleBackStack.removeFragmentFromBackStack(HandleBackStack.getActiveMenu())
            }

            override fun onFailure(call: Call<AddAssignmentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayError(errorModel?.errorResponse)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
