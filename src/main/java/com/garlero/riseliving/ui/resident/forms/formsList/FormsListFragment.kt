/*
 * Pages the property's forms from the server into listForms and shows them through FormsAdapter by
 * filling the hooks of BaseFragmentWithScrollRecyclerView. getListData requests a page of 10, and
 * its answer goes to showPage. A failure on page 1 also goes to showPage, while a failure on a
 * later page only drops the loader row. showPage is the one place a page is merged: it removes the
 * loader row, replaces the list on page 1 or appends to it, saves the forms locally, and sets the
 * last-page flag and numberOfPages.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.FragmentFormsListBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.models.common.forms.FormsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.forms.FormDBHelper
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import retrofit2.Call

/**
 * The property's forms, a page of 10 at a time (api/forms). The forms are kept in the local store so
 * the form screen shows a form's header at once; a tap opens the form by its id ("service_id").
 */
class FormsListFragment : BaseFragmentWithScrollRecyclerView() {

    lateinit var binding: FragmentFormsListBinding
    /**
     * The same list is handed to FormsAdapter in initAdapter, so every change here must be
     * followed by a notify on recyclerViewAdapter.
     */
    val listForms = ArrayList<FormListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFormsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int = listForms.size

    /**
     * The loader row added by addLoaderInList sits at the end while a later page loads, so a last
     * item with showLoading means a load is running.
     */
    override fun isLoadMoreInProgress(): Boolean = listForms.lastOrNull()?.showLoading == true

    override fun initAdapter() {
        recyclerViewAdapter = FormsAdapter(requireContext(), listForms, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The position can fall outside the list once a page has replaced it, and the
                // loader row has no form to open.
                val form = listForms.getOrNull(position) ?: return
                if (form.showLoading) return
                startActivity(Intent(requireContext(), FormDetailsActivity::class.java).putExtra("service_id", form.id))
            }
        })
    }

    override fun addLoaderInList() {
        listForms.add(FormListItem().apply { showLoading = true })
    }

    override fun getListData(page: Int) {
        // The shimmer shows only when nothing is listed yet, so reloading page 1 keeps the listed
        // forms on screen instead.
        if (page == 1 && listForms.isEmpty()) binding.pbShimmer.visibility = View.VISIBLE
        // The page size of 10 must match the size check in showPage, or the last page is judged
        // wrongly.
        ApiHelper.enqueueWithRetry(serverAPI.getForms(page, 10), object : OnCallbackListener<FormsListResponse> {
            override fun onResponse(response: FormsListResponse?) {
                // A null response or null data counts as an empty page.
                showPage(page, response?.data?.results ?: arrayListOf())
            }

            override fun onFailure(call: Call<FormsListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Page 1 falls back to an empty page, so the list clears and the no-results text
                // shows. A later page keeps the forms already listed and only drops its loader
                // row.
                if (page == 1) {
                    showPage(page, arrayListOf())
                } else if (isAdded) {
                    listForms.removeAll { it.showLoading }
                    recyclerViewAdapter?.notifyDataSetChanged()
                    onContentLoadEnd()
                }
                // The error is shown for a failure on any page.
                displayError(errorModel?.errorResponse)
            }
        })
    }

    private fun showPage(page: Int, results: List<FormListItem>) {
        // The answer can come after the fragment is detached, when binding and requireContext can
        // no longer be used.
        if (!isAdded) return
        binding.pbShimmer.visibility = View.GONE
        // The loader row goes before the clear or append, so it never ends up between two pages.
        listForms.removeAll { it.showLoading }
        if (page == 1) listForms.clear()
        listForms.addAll(results)
        if (results.isNotEmpty()) FormDBHelper(requireContext(), mRealm).saveForms(results)
        // A full page leaves paging open and a short one ends it: page 2 returning 10 forms keeps
        // going, while page 3 returning 7, or a page-1 failure with 0, marks the last page.
        setLastPage(results.size < 10)
        // This is the page after the one just shown, for example 3 after page 2.
        numberOfPages = page + 1
        recyclerViewAdapter?.notifyDataSetChanged()
        onContentLoadEnd()
        // This is checked after the merge, so it reflects the whole list and not only this page.
        binding.tvNoResults.visibility = if (listForms.isEmpty()) View.VISIBLE else View.GONE
    }
}
