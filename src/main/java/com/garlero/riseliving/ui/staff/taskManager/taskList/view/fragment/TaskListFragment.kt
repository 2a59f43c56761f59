/*
 * Shows one priority's tasks as a paged list. On view creation, the cached tasks for that priority
 * appear if nothing else has arrived yet, and onRefresh starts page 1 from the server. Scrolling
 * to the last row asks for the next page, with a spinner row appended while it loads. Each request
 * is built from the priority and, when the parent's search dialog has been shown and holds
 * criteria, from those criteria; otherwise the view model adds defaults. The shared task view
 * model triggers a reload when a task is saved or completed elsewhere.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.databinding.FragmentTaskListBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.TaskManagerFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel.TaskListViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

/**
 * One tab of the task manager: the tasks of one priority (3 emergency, -1 regular), all of them
 * or only the user's own ([ARG_MY_TASKS]), narrowed by the task manager's search criteria. The
 * cache shows first, then the server's pages as the list scrolls.
 */
class TaskListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val ARG_PRIORITY = "priority"
        const val ARG_MY_TASKS = "myTasks"

        fun newInstance(priority: Int, myTasks: Int) = TaskListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_PRIORITY, priority)
                putInt(ARG_MY_TASKS, myTasks)
            }
        }
    }

    private var binding: FragmentTaskListBinding? = null
    private val taskListViewModel: TaskListViewModel by viewModels()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    /**
     * Backs the adapter directly: rows are added and removed here, and then the adapter is
     * notified.
     */
    private val tasks = ArrayList<ResultTasks>()
    /**
     * A single placeholder row with showLoading set, appended at the end while a later page loads.
     * Keeping one instance lets contains and remove find it.
     */
    private val loadingItem = ResultTasks().apply { showLoading = true }
    private var adapter: TaskAdapter? = null
    /**
     * The page number the next request asks for. It is reset to 1 by onRefresh and goes up only
     * after a successful page.
     */
    private var numberOfPages = 1
    /**
     * isLastPage stops scroll-triggered requests once everything is loaded, and isLoading stops a
     * second request while one is running.
     */
    private var isLastPage = false
    private var isLoading = false

    /**
     * A missing argument defaults to -1, the regular priority.
     */
    private val priority: Int
        get() = arguments?.getInt(ARG_PRIORITY) ?: -1

    /**
     * Only the value 1 means my tasks; a missing argument counts as all tasks.
     */
    private val isMyTask: Boolean
        get() = arguments?.getInt(ARG_MY_TASKS) == 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTaskListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context, nothing is wired and the view stays empty.
        val context = context ?: return
        adapter = TaskAdapter(context, tasks) { item, _ -> openTask(item) }
        val layoutManager = LinearLayoutManager(context)
        binding?.rvTasks?.layoutManager = layoutManager
        binding?.rvTasks?.adapter = adapter
        binding?.rvTasks?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for when the last row comes into view.
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= tasks.size - 1) loadPage()
            }
        })
        binding?.refreshLayout?.setOnRefreshListener(this)

        taskListViewModel.taskListEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    isLoading = false
                    binding?.refreshLayout?.isRefreshing = false
                    tasks.remove(loadingItem)
                    val page = result.data.resultTaskList
                    if (numberOfPages == 1) tasks.clear()
                    // Later pages were already appended to the list by the view model.
                    if (numberOfPages == 1) tasks.addAll(page)
                    // For example, with a count of 45 and 20 rows per page, the size reaches 20,
                    // then 40, then 45, and only the third page sets isLastPage. An empty page
                    // also ends paging, even when the count is missing.
                    isLastPage = page.isEmpty() || tasks.size >= (result.data.taskListResponseData?.count ?: 0)
                    // The counter advances only on success, so the next scroll asks for the
                    // following page.
                    numberOfPages++
                    showTasks()
                }
                is Result.Failure -> {
                    isLoading = false
                    binding?.refreshLayout?.isRefreshing = false
                    // The failed page is not counted, so the next scroll or refresh asks for the
                    // same page again; the rows already shown stay.
                    tasks.remove(loadingItem)
                    showTasks()
                    displayError(result.exception.message)
                }
                else -> {}
            }
        }
        // Any non-empty task id from a completion or save reloads this tab from page 1.
        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) onRefresh() }
        // A non-null outcome from the add/edit form also reloads this tab.
        sharedTaskViewModel.taskDetailsEvent.observe(viewLifecycleOwner) { if (it != null) onRefresh() }

        taskListViewModel.getTaskListFromLocal(isMyTask, priority).observe(viewLifecycleOwner) { cached ->
            if (tasks.isEmpty() && cached.isNotEmpty()) {
                tasks.addAll(cached)
                showTasks()
            }
        }
        // Page 1 is requested on every view creation, after the cache observer is set up.
        onRefresh()
    }

    /** Reloads from the first page with the current search criteria. */
    override fun onRefresh() {
        // Clears the paging state before loading, so a reload after the last page can page again.
        numberOfPages = 1
        isLastPage = false
        binding?.refreshLayout?.isRefreshing = true
        loadPage()
    }

    private fun loadPage() {
        // When offline, only the spinner stops; the list keeps whatever the cache or earlier pages
        // gave.
        if (!checkConnection(context)) {
            binding?.refreshLayout?.isRefreshing = false
            return
        }
        isLoading = true
        // The spinner row is only for later pages (page 1 uses the pull-to-refresh spinner), and
        // the contains check prevents a second one.
        if (numberOfPages > 1 && !tasks.contains(loadingItem)) {
            tasks.add(loadingItem)
            adapter?.notifyItemInserted(tasks.size - 1)
        }
        // Parameter names use percent-encoded brackets, so filters%5Bpriority%5D is
        // filters[priority]. The names ending in %5B%5D are added once per value.
        val requestHelper = RequestHelper("api/tasks?")
        requestHelper.setParam("filters%5Bpriority%5D", priority)
        val search = (parentFragment as? TaskManagerFragment)?.searchFragment
        // Criteria count only after the dialog has been shown at least once and holds something.
        // This value also tells the view model whether to add its defaults.
        val isSearchShown = search != null && search.isWasShowed && search.hasCriteria()
        if (search != null && isSearchShown) {
            search.selectedStatuses.forEach { requestHelper.setParam("filters%5Btask_status%5D%5B%5D", it) }
            search.assignedToList.forEach {
                // Assignment groups and single staff members go to separate parameters, chosen by
                // isAssignmentGroup.
                requestHelper.setParam(if (it.isAssignmentGroup) "filters%5Bassigned_to_group%5D%5B%5D" else "filters%5Bassigned_to%5D%5B%5D", it.id)
            }
            // The created-by picks are sent as assigned_by values.
            search.createdByList.forEach { requestHelper.setParam("filters%5Bassigned_by%5D%5B%5D", it.id) }
            if (search.startDate.isNotEmpty()) requestHelper.setParam("filters%5Bcreated_from%5D", search.startDate)
            if (search.endDate.isNotEmpty()) requestHelper.setParam("filters%5Bcreated_to%5D", search.endDate)
            if (search.serviceId.isNotEmpty()) requestHelper.setParam("filters%5Bsearch%5D", search.serviceId)
        }
        // Without criteria the view model adds the open statuses, the user's properties and, for
        // "my tasks", the user as assignee.
        taskListViewModel.getTaskList(requestHelper, isSearchShown, priority, isMyTask, numberOfPages, tasks)
    }

    private fun showTasks() {
        // The whole list is redrawn, because pages, the cache and the spinner row all change it in
        // different places.
        adapter?.notifyDataSetChanged()
        binding?.tvNoResults?.setVisible(tasks.isEmpty())
    }

    private fun openTask(task: ResultTasks) {
        // Stores the task in the shared view model before opening the details screen, which can
        // then read the task opened last.
        sharedTaskViewModel.taskItem = task
        val bundle = Bundle()
        bundle.putString("service_id", task.id)
        // When the task has no property id, the current property from dataManager is used.
        bundle.putString("property_id", task.propertyId ?: dataManager.propertyId)
        bundle.putInt("myTasks", arguments?.getInt(ARG_MY_TASKS) ?: 0)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, TaskDetailFragment.newInstance(bundle))
    }
}
