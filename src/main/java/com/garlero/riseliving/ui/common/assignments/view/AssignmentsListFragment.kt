/*
 * Shows the staff's assignments as a paged list. The base scroll class calls getListData for each
 * page, and showPage merges the results into listAssignments, the list the adapter reads. While a
 * next page loads, its last row is a placeholder with showLoading set. Every response handler
 * removes that row before touching the list, and only page 1 replaces the rows already shown. The
 * categories are fetched once per view; the result, or a failure with its message, is posted to a
 * LiveData that is watched for the view's lifetime.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResponseObserver
import com.garlero.riseliving.databinding.FragmentAssignmentsListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.model.AssignmentsListResponse
import com.garlero.riseliving.ui.common.assignments.view.adapter.AssignmentsAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.AddAssignmentFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import retrofit2.Call

/**
 * The staff's assignments, a page of 10 at a time (api/assignments), and the assignment categories
 * (api/assignment-categories), which ResponseObserver 1 collects into assignmentsCategories.
 */
class AssignmentsListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Null outside onCreateView and onDestroyView; every use goes through ?. so a response that
     * arrives after the view is gone touches no views.
     */
    var assignmentsListBinding: FragmentAssignmentsListBinding? = null
    /**
     * The same instance is handed to the adapter in initAdapter, so it is changed in place and
     * followed by a notify call, never replaced.
     */
    val listAssignments = ArrayList<Assignments>()
    val assignmentsCategories = ArrayList<CategoryAssignments>()
    var isServerDataLoaded = false
    var isUpdateSingleItem = false
    var updateIndex = -1
    /**
     * Filled by getCategories, from success or failure alike, and read by the observer registered
     * in onViewCreated.
     */
    private val categoriesLiveData = MutableLiveData<CategoriesResponse>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        assignmentsListBinding = FragmentAssignmentsListBinding.inflate(inflater, container, false)
        return assignmentsListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so results stop reaching the observer once the view is
        // destroyed, and each new view registers again.
        categoriesLiveData.observe(viewLifecycleOwner, ResponseObserver(this, 1))
        super.onViewCreated(view, savedInstanceState)
        getCategories()
        assignmentsListBinding?.fabAdd?.setOnClickListener {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), AddAssignmentFragment.newInstance(null))
        }
    }

    /** Shown again after an assignment was added, edited or deleted: the list is loaded again. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onContentLoadStart()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int = listAssignments.size

    /**
     * Load-more counts as running while the last row is the placeholder; an empty list gives null,
     * which is false.
     */
    override fun isLoadMoreInProgress(): Boolean = listAssignments.lastOrNull()?.showLoading == true

    override fun initAdapter() {
        recyclerViewAdapter = AssignmentsAdapter(requireContext(), listAssignments, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // getOrNull ignores a position no longer in the list; a tap on the placeholder row
                // opens nothing.
                val assignment = listAssignments.getOrNull(position) ?: return
                if (assignment.showLoading) return
                // The assignment's id is passed under the "service_id" key.
                val fragment = AssignmentsDetailsFragment().apply { arguments = Bundle().apply { putString("service_id", assignment.id) } }
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), fragment)
            }
        })
    }

    override fun addLoaderInList() {
        // The placeholder goes at the end, so with 10 rows shown it is inserted at position 10.
        listAssignments.add(Assignments().apply { showLoading = true })
        recyclerViewAdapter?.notifyItemInserted(listAssignments.size - 1)
    }

    override fun getListData(page: Int) {
        // The shimmer appears only for a first load with nothing on screen; a refresh keeps the
        // old rows visible instead.
        if (page == 1 && listAssignments.isEmpty()) assignmentsListBinding?.pbShimmer?.visibility = View.VISIBLE
        // The page size 10 must stay equal to the 10 that showPage compares against to detect the
        // last page.
        ApiHelper.enqueueWithRetry(serverAPI.getAssignments(page, 10), object : OnCallbackListener<AssignmentsListResponse> {
            override fun onResponse(response: AssignmentsListResponse?) {
                // A null response is treated as an empty page.
                showPage(page, response?.data?.results ?: arrayListOf())
            }

            override fun onFailure(call: Call<AssignmentsListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideShimmerView()
                // On failure the rows already loaded stay; only the placeholder goes, so a later
                // scroll can ask again.
                listAssignments.removeAll { it.showLoading }
                recyclerViewAdapter?.notifyDataSetChanged()
                onContentLoadEnd()
                displayError(errorModel?.errorResponse)
            }
        })
    }

    private fun showPage(page: Int, results: List<Assignments>) {
        hideShimmerView()
        // The placeholder is removed first so new rows follow the real data: 10 rows plus the
        // placeholder, then a page 2 of 10, gives 20 rows.
        listAssignments.removeAll { it.showLoading }
        // Page 1 replaces everything, which is how reloading from onHiddenChanged drops deleted or
        // stale rows.
        if (page == 1) listAssignments.clear()
        listAssignments.addAll(results)
        isServerDataLoaded = true
        // A short page ends paging: 7 results mark the last page, while exactly 10 allow one more
        // request, which may return none.
        setLastPage(results.size < 10)
        numberOfPages = page + 1
        recyclerViewAdapter?.notifyDataSetChanged()
        onContentLoadEnd()
        // The empty message depends on the whole list, so it appears only when page 1 brings
        // nothing.
        assignmentsListBinding?.tvNoResults?.visibility = if (listAssignments.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getCategories() {
        ApiHelper.enqueueWithRetry(serverAPI.getAssignmentCategories(), object : OnCallbackListener<CategoriesResponse> {
            override fun onResponse(response: CategoriesResponse?) {
                // A null body still posts an empty response, so the observer is always told that
                // the call ended.
                categoriesLiveData.postValue(response ?: CategoriesResponse())
            }

            override fun onFailure(call: Call<CategoriesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Failure posts an empty response carrying the error text, or an empty string when
                // no error model came.
                categoriesLiveData.postValue(CategoriesResponse().apply { errorMessage = errorModel?.errorResponse ?: "" })
            }
        })
    }

    fun hideShimmerView() {
        assignmentsListBinding?.pbShimmer?.gone()
    }

    fun showSnackBarWithAction(message: String?) {
        showErrorSnackBarWithAction(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        assignmentsListBinding = null
    }
}
