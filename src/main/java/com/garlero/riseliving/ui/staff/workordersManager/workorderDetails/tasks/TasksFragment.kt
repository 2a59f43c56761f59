/*
 * Shows a paged list of one work order's tasks and opens the task detail screen when a row or the
 * add button is tapped. The base class drives paging through getListData, getDataListSize and the
 * loader hooks. Each successful response goes to setTasks, which merges the new rows without
 * duplicates, stamps them with the entry-permission, pet and estimate flags from the arguments,
 * and sets the add button and empty text. The shared task view model carries the tapped task to
 * the detail screen and back. When it reports an update, the row at the remembered position is
 * replaced, or the returned task is put at the top.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentTasksBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.ServiceIdTasks
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class TasksFragment : BaseFragmentWithScrollRecyclerView() {

    private var binding: FragmentTasksBinding? = null

    /**
     * Index of the last tapped row; the update observer in onViewCreated replaces the row at this
     * index.
     */
    private var position = 0

    private val tasks = ArrayList<ResultTasks>()
    /**
     * Placeholder row added while a page loads. The Loading result sets its showLoading flag, and
     * setTasks removes every row that has showLoading set.
     */
    private val loadingItem = ResultTasks()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    private val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    private var serviceId = ""
    private var propertyId = ""
    /**
     * Flags saved from the last successful load, so that a task returned from the detail screen
     * can be stamped the same way as the listed ones.
     */
    private var workOrderData: Triple<Boolean?, Boolean?, Boolean?>? = null

    companion object {
        fun newInstance(args: Bundle) =
            TasksFragment().apply {
                arguments = args
            }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        WrapContentLinearLayoutManager(activity)

    override fun getDataListSize(): Int = tasks.size

    // The loader item, when present, is always the last element of the list
    override fun isLoadMoreInProgress() = tasks[tasks.size - 1].showLoading

    override fun addLoaderInList() {
        // Keeps at most one loader row at the end, even when the base class asks again while a
        // page is still loading.
        if (!isLoadMoreInProgress())
            tasks.add(loadingItem)
    }

    override fun getListData(page: Int) {
        if (checkConnection(context)) {
            // getListData runs for every page, so the observer is attached only once; otherwise
            // each result would be handled by several observers.
            if (!workOrderDetailViewModel.taskListEvent.hasObservers())
            workOrderDetailViewModel.taskListEvent.observe(
                viewLifecycleOwner,
                Observer { result ->
                    when (result) {
                        is Result.Success -> {
                            result.data.taskListResponseData?.results?.let {
                                setTasks(
                                    it,
                                    Triple(
                                        arguments?.getBoolean("permissionToEnter"),
                                        arguments?.getBoolean("havePet"),
                                        arguments?.getBoolean("estimateNeeded"),
                                    )
                                )
                            }
                            hideProgress()
                        }

                        is Result.Loading -> {
                            loadingItem.showLoading = true
                        }

                        is Result.Failure -> {
                            hideProgress()
                            result.exception.message?.let { toast(it) }
                        }

                        else -> {}
                    }
                }
            )

            // Requests three tasks per page for this work order and property; the page index comes
            // from the base class.
            workOrderDetailViewModel.getTaskList(serviceId, propertyId, page, 3)
        } else {
            // When offline, only an error is shown and no request is made.
            displayError(context?.resources?.getString(R.string.common_offline))
        }
    }

    override fun initAdapter() {
        recyclerViewAdapter = context?.let {
            TaskAdapter(it, tasks) { item: ResultTasks, clickedPosition: Int ->
                onItemClicked(item, clickedPosition)
            }
        }
    }

    private fun onItemClicked(items: ResultTasks, position: Int) {
        // Saved so the update observer knows which row to swap once the detail screen reports a
        // change.
        this.position = position
        sharedTaskViewModel.taskItem = items
        val bundle = Bundle()
        bundle.putString("service_id", items.id)
        bundle.putString("property_id", arguments?.getString("property_id"))
        // myTasks falls back to 0 when the arguments lack it.
        bundle.putInt("myTasks", arguments?.getInt("myTasks") ?: 0)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            TaskDetailFragment.newInstance(bundle)
        )
    }

    private fun setTasks(
        tasksNewData: ArrayList<ResultTasks>?,
        workOrderData: Triple<Boolean?, Boolean?, Boolean?>
    ) {
        // With no new list, the current rows are copied, pagination is reset and the list is
        // cleared, so the copy is merged back below as a first page.
        val listData: ArrayList<ResultTasks> = tasksNewData ?: run {
            val listData = ArrayList<ResultTasks>()
            listData.addAll(tasks)
            resetPagination()
            tasks.clear()
            recyclerViewAdapter?.notifyDataSetChanged()
            listData
        }
        this.workOrderData = workOrderData

        // Drops the loader row before merging, so it never stays among real tasks.
        tasks.removeAll { task -> task.showLoading }
        if (tasks.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()

        val search = sharedWorkOrderViewModel.workOrderItemData

        // The add button shows only when the work order allows adding activities. It is dimmed and
        // disabled only when the property settings say enableTasks is false; null settings leave
        // it enabled.
        if (search?.enableAddingActivities() == true) {
            binding?.btnAdd?.visible()

            val data = dbHelper.getValidateSettingPropertyData()

            if (data?.enableTasks == false) {
                binding?.btnAdd?.alpha = 0.5f
                binding?.btnAdd?.isEnabled = false
                binding?.btnAdd?.isClickable = false
            }
        } else {
            binding?.btnAdd?.gone()
        }

        if (listData.isNotEmpty()) {

            // Example: the first response arrives while numberOfPages is 1, so old rows are
            // cleared before adding. numberOfPages then becomes 2, and later pages append.
            if (numberOfPages == 1) {
                resetPagination()
                tasks.clear()
                recyclerViewAdapter?.notifyDataSetChanged()
            }

            listData.forEach { data ->
                val eachServiceId = ServiceIdTasks()
                eachServiceId.permissionToEnter = workOrderData.first
                eachServiceId.havePet = workOrderData.second
                eachServiceId.estimateNeeded = workOrderData.third
                data.workOrder = eachServiceId

                //Check whether data is already in tasks list or not
                if (!this.tasks.any { it.id == data.id })
                    this.tasks.add(data)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            // Grows only when a page brought items, so an empty page leaves the page count
            // unchanged.
            numberOfPages++
        }
        // The info text shows only when no task is left after the merge.
        binding?.tvInfo?.setVisible(tasks.isEmpty())
    }

    override fun onBackPressedAction(
        fragment: Fragment,
        activeMenuId: Int
    ): Boolean {
        super.onBackPressedAction(fragment, activeMenuId)
        // Asks the shared work order model to reload its details on back navigation, so changes
        // made in tasks can be picked up; the method then returns false.
        sharedWorkOrderViewModel.fetchWorkOrderDetails()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing argument leaves serviceId and propertyId as empty strings for the request.
        arguments?.getString("service_id")?.let { serviceId = it }

        arguments?.getString("property_id")?.let { propertyId = it }

        binding = FragmentTasksBinding.inflate(inflater, container, false)
        return binding?.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens the detail screen without a service_id, unlike a row tap, which passes the task
        // id.
        binding?.btnAdd?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("property_id", propertyId)
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, TaskDetailFragment.newInstance(bundle))
        }

        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                // singleOrNull gives null both when no task has the id and when several do, so
                // either case falls to the insert branch.
                val filterData = tasks.singleOrNull { task -> task.id == it }
                filterData?.let {
                    // The swap uses the remembered tap position, not the index of the matching
                    // task.
                    tasks.removeAt(position)
                    sharedTaskViewModel.taskItem?.let { it1 -> tasks.add(position, it1) }
                } ?: sharedTaskViewModel.taskItem?.apply {
                    val taskData = ServiceIdTasks()
                    taskData.permissionToEnter = workOrderData?.first
                    taskData.havePet = workOrderData?.second
                    taskData.estimateNeeded = workOrderData?.third
                    workOrder = taskData
                }?.let { tasks.add(0, it) }
                binding?.tvInfo?.setVisible(tasks.isEmpty())
            }
            // The adapter is refreshed even when the reported id is null or empty.
            recyclerViewAdapter?.notifyDataSetChanged()
        })
    }
}
