/*
 * Hosts two TaskListFragment tabs in a pager, emergency (priority 3) and regular (-1), and owns
 * one SearchCriteriaTasksFragment plus the assigned-to and created-by pickers that feed it. The
 * pickers write their selections into the search fragment. Each list tab reads that fragment
 * through parentFragment when it builds a request. Pressing search refreshes every attached tab
 * and switches the filter icon according to whether any criterion is set. Clearing the dialog
 * empties both the stored picks and the pickers. The add button opens the task form with the same
 * myTasks value.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskManagerBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment

/**
 * The task manager: emergency and regular tasks in two tabs (all tasks, or only the user's own
 * with the "myTasks" argument 1), a search-criteria dialog shared by both tabs, and a button that
 * opens the form for a new task.
 */
class TaskManagerFragment : BaseFragment() {

    /**
     * The myTasks value (1 means only the user's own tasks) goes to both tabs and later to the
     * new-task form; the bottom tabs are shown here and hidden on that form.
     */
    companion object {
        fun newInstance(myTasks: Int) = TaskManagerFragment().apply {
            arguments = Bundle().apply {
                putInt(TaskListFragment.ARG_MY_TASKS, myTasks)
                putBoolean("isVisibleBottomTabs", true)
            }
        }
    }

    private var binding: FragmentTaskManagerBinding? = null
    private var adapter: TasksPagerAdapter? = null
    /**
     * Public because each TaskListFragment reads its criteria from here. It is created once with
     * this fragment, so criteria and picks survive closing and reopening the dialog.
     */
    val searchFragment = SearchCriteriaTasksFragment()
    /**
     * Like the search fragment, both pickers are built once, so their selection state lasts as
     * long as this screen.
     */
    private val assignedToFragment = AssignedToFragment.newInstance(AssignedToFragment.TYPE_MULTIPLY, null, true)
    private val createdByFragment = CreatedByFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTaskManagerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments count as 0, all tasks.
        val myTasks = arguments?.getInt(TaskListFragment.ARG_MY_TASKS) ?: 0
        adapter = TasksPagerAdapter(childFragmentManager, view.context).apply {
            // The tab order fixes the priorities: the first tab is 3 (emergency), the second is -1
            // (regular).
            addFragment(TaskListFragment.newInstance(3, myTasks))
            addFragment(TaskListFragment.newInstance(-1, myTasks))
        }
        binding?.vpPager?.adapter = adapter
        binding?.tlTabs?.setupWithViewPager(binding?.vpPager)
        // The first color is for unselected tabs and the second for the selected one.
        binding?.tlTabs?.setTabTextColors(
            ContextCompat.getColor(view.context, R.color.inactiveTabTextColor),
            ContextCompat.getColor(view.context, R.color.activeTabTextColor)
        )
        binding?.ivSearch?.setOnClickListener { showSearch() }
        binding?.ivAdd?.setOnClickListener { openNewTask() }

        assignedToFragment.setListener(object : AssignedToFragment.Listener {
            override fun onClickDone() {
                // The assigned-to picks replace the stored list as a whole; a null selection
                // becomes an empty list, which means no assignee filter.
                searchFragment.assignedToList = assignedToFragment.selectedStaffOrGroupList ?: emptyList()
                searchFragment.showPickedStaff()
                assignedToFragment.dismiss()
            }
        })
        createdByFragment.setListener(object : CreatedByFragment.Listener {
            override fun onClickDone() {
                // The created-by picker's list holds every row, so only the rows marked selected
                // are kept as criteria.
                searchFragment.createdByList = createdByFragment.staffList.filter { it.selected }
                searchFragment.showPickedStaff()
            }
        })
        searchFragment.searchFragmentListener = object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onViewCreated() {}

            override fun onClickSearch() {
                // The icon is switched after the reload starts, so it shows the filled filter
                // whenever hasCriteria is true.
                reloadLists()
                binding?.ivSearch?.setImageResource(if (searchFragment.hasCriteria()) R.drawable.ic_filter_select else R.drawable.ic_filter)
            }

            override fun onClickAssignedTo() {
                // The isAdded check keeps a quick second tap from showing the same dialog instance
                // again, which the fragment manager would reject.
                if (!assignedToFragment.isAdded) assignedToFragment.show(childFragmentManager, AssignedToFragment.TAG)
            }

            override fun onClickCreatedBy() {
                if (!createdByFragment.isAdded) createdByFragment.show(childFragmentManager, CreatedByFragment.TAG)
            }

            override fun oClicknReset() {}

            // Resets the stored picks, the shown names and, through clearList, both pickers, so
            // all three stay in step.
            override fun onClearAll() {
                searchFragment.assignedToList = emptyList()
                searchFragment.createdByList = emptyList()
                searchFragment.showPickedStaff()
                assignedToFragment.clearList()
                createdByFragment.clearList()
            }
        }
    }

    private fun showSearch() {
        // Checked both by tag and by isAdded, so a dialog that is pending or already showing is
        // not shown a second time.
        if (childFragmentManager.findFragmentByTag(searchFragment.getFragmentTAG()) == null && !searchFragment.isAdded) {
            searchFragment.show(childFragmentManager, searchFragment.getFragmentTAG())
        }
    }

    private fun openNewTask() {
        val bundle = Bundle()
        bundle.putString("property_id", dataManager.propertyId)
        // isEdit false makes the form create a task; the property is the current one from
        // dataManager.
        bundle.putBoolean("isEdit", false)
        bundle.putInt("myTasks", arguments?.getInt(TaskListFragment.ARG_MY_TASKS) ?: 0)
        bundle.putString("title", getString(R.string.workorder_create_task))
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditTaskFragment.newInstance(bundle))
    }

    private fun reloadLists() {
        // Only tabs that are attached refresh here. A tab created later loads page 1 itself in its
        // own onViewCreated.
        adapter?.let { pager ->
            for (i in 0 until pager.count) {
                val list = pager.getFragment(i)
                if (list.isAdded) list.onRefresh()
            }
        }
    }
}
