/*
 * Lets the user pick one assignment category from a cached list, filter it by typed or spoken
 * text, and hand the choice back to the hosting activity. Categories arrive through the
 * activity-scoped view model's live data and are copied into a full list and a filtered list. The
 * adapter always shows the filtered list. Tapping a row records that category's name, id and
 * resident-facing flag, and the Next button returns them as the activity result and finishes the
 * activity.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSelectAssignmentCategoryBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignmentsAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class SelectAssignmentCategoryFragment : BaseFragment() {
    private lateinit var fragmentSelectAssignmentCategoryBinding: FragmentSelectAssignmentCategoryBinding
    private var adapter: CategoryAssignmentsAdapter? = null
    /**
     * Stays empty until a row is tapped, so pressing Next without a selection returns an empty
     * name and id, and isResidentFacing keeps its default of true.
     */
    var categoryName: String = ""
    var isResidentFacing = true
    private var categoryId: String = ""
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    /**
     * Holds every loaded category, while searchResult holds the subset currently shown. Both lists
     * share the same item objects, so an isChecked change made through one is seen through the
     * other.
     */
    private val categoryList = ArrayList<CategoryAssignments>()
    private val searchResult = ArrayList<CategoryAssignments>()
    private val customFields: ArrayList<String> = ArrayList()

    /**
     * When the launched activity returns RESULT_OK, its data is passed on unchanged as this
     * activity's result and the activity closes.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                activity?.setResult(Activity.RESULT_OK, result.data)
                activity?.finish()
            }
        }
    private val speechRecognizeResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Put the first recognized phrase into the search field
            if (result.resultCode == Activity.RESULT_OK) {
                // Only the first phrase is used. A null or empty list leaves the search field as
                // it was.
                val matches = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if (!matches.isNullOrEmpty()) {
                    fragmentSelectAssignmentCategoryBinding.etSearchQuery.setText(matches[0])
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentSelectAssignmentCategoryBinding = FragmentSelectAssignmentCategoryBinding.inflate(inflater, container, false)
        context?: return fragmentSelectAssignmentCategoryBinding.root
        return fragmentSelectAssignmentCategoryBinding.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAssignmentsCategorySelect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignmentsViewModel.categoryAssignmentsLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // copyFromRealm returns unmanaged copies, so isChecked can later be changed
                // without a Realm write transaction. If the copy is not an ArrayList, the safe
                // cast yields null and nothing is added. Each emission is appended to the lists
                // rather than replacing them.
                val result = mRealm.copyFromRealm(it) as? ArrayList<CategoryAssignments>
                if (result != null) {
                    categoryList.addAll(result)
                    searchResult.addAll(result)
                    adapter?.notifyDataSetChanged()
                }
            },
        )
        // Triggers the load that feeds the observer registered above.
        assignmentsViewModel.getCategoryAssignmentFromCache()
        // If data is delivered before this call, the adapter is still null and the notify is
        // skipped. The lists are already filled, though, so the adapter built here shows them.
        initUi()

        fragmentSelectAssignmentCategoryBinding.ivVoiceSearch.setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            speechRecognizeResultLauncher.launch(intent)
        }
        // Sends whatever the last tap recorded, even if that tap unchecked the row.
        fragmentSelectAssignmentCategoryBinding.toolbar.btnNext.setOnClickListener {
            val intent = Intent()
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("isResidentFacing", isResidentFacing)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    private fun initUi() {
        fragmentSelectAssignmentCategoryBinding.toolbar.tvTitle.setOnClickListener(null)
        fragmentSelectAssignmentCategoryBinding.toolbar.tvTitle.text =
            resources.getString(R.string.assignment_categories)
        fragmentSelectAssignmentCategoryBinding.toolbar.ivBack.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        adapter =
            CategoryAssignmentsAdapter(
                searchResult,
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        customFields.clear()
                        // Clearing every flag in the full list means at most one category is
                        // checked, including rows hidden by the current filter.
                        for (assignments in categoryList) {
                            assignments.isChecked = false
                        }
                        if (position >= 0 && position < searchResult.size) {
                            // Toggles the flag instead of setting it. Tapping the checked row
                            // again unchecks it, but its name and id are still recorded, so Next
                            // returns that category anyway.
                            searchResult[position].isChecked = !searchResult[position].isChecked
                            adapter?.notifyDataSetChanged()
                            categoryName = searchResult[position].name
                            categoryId = searchResult[position].id
                            isResidentFacing = searchResult[position].isResidentFacing
                        }
                    }
                },
            )

        val mLayoutManager = WrapContentLinearLayoutManager(context)
        fragmentSelectAssignmentCategoryBinding.rvData.adapter = adapter
        fragmentSelectAssignmentCategoryBinding.rvData.layoutManager = mLayoutManager
        fragmentSelectAssignmentCategoryBinding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                // Runs on every keystroke and also when speech recognition sets the text.
                search(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    //get Search List in edit text enter
    private fun search(query: String) {
        // Rebuilds the filtered list from the full list using a case-insensitive substring match
        // in the app locale. For example, "plu" matches "Plumbing". An empty query matches every
        // category, because every string contains "".
        searchResult.clear()
        for (localContact in categoryList) {
            if (localContact.name.lowercase(LocaleHelper.getLocale())
                    .contains(query.lowercase(LocaleHelper.getLocale()))
            ) {
                searchResult.add(localContact)
            }
        }
        adapter?.notifyDataSetChanged()

        // Builds a fresh adapter over the same searchResult list, with the same tap handling, and
        // installs it on the RecyclerView. Check marks survive because they are stored on the
        // items themselves.
        adapter =
            CategoryAssignmentsAdapter(
                searchResult,
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        customFields.clear()
                        for (assignments in categoryList) {
                            assignments.isChecked = false
                        }
                        if (position >= 0 && position < searchResult.size) {
                            searchResult[position].isChecked = !searchResult[position].isChecked
                            adapter?.notifyDataSetChanged()
                            categoryName = searchResult[position].name
                            categoryId = searchResult[position].id
                            isResidentFacing = searchResult[position].isResidentFacing
                        }
                    }
                },
            )
        fragmentSelectAssignmentCategoryBinding.rvData.adapter = adapter
    }

    companion object {
        /**
         * Stores the bundle as the fragment's arguments. The code shown here does not read them.
         */
        fun newInstance(bundle: Bundle): SelectAssignmentCategoryFragment {
            val fragment = SelectAssignmentCategoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
