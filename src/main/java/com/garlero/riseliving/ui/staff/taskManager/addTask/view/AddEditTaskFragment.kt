/*
 * Lets a staff user create a new task or edit an existing one by filling a shared request object
 * that the layout binds to and that the view model receives on submit. Arguments set the service,
 * property and edit mode. In edit mode the request is first copied from the task held by the
 * activity-scoped shared view model. Click handlers, pickers and validation are wired only after
 * assignment groups finish loading, whether that load succeeds or fails. Text-change subscriptions
 * keep a list of per-field validity flags, and submit goes ahead only when every flag is true.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity as MainActivity
import com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel.AddEditTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.ViewUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

@Suppress("PrivatePropertyName", "DEPRECATION")
class AddEditTaskFragment :BaseFragment() {

    companion object {
        /**
         * The arguments are read in onViewCreated under the keys service_id, property_id and
         * isEdit; a missing string becomes empty and a missing flag becomes false.
         */
        fun newInstance(bundle: Bundle): AddEditTaskFragment {
            val fragment = AddEditTaskFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null until onCreateView inflates the layout. Most uses go through safe calls, but the date
     * picker listener is built with a non-null assertion.
     */
    private var binding: FragmentAddEditTaskBinding? = null
    private var serviceID = ""
    var propertyID = ""
    var isEdit = false
    /**
     * True when the assignee is a single staff member rather than a group or vendor. It is set
     * from the stored task in initUi and from each selection in the assigned-to picker.
     */
    private var isAssignedToStaff = false
    /**
     * Holds one entry per required field, keyed by view id. Submit is blocked while any entry is
     * false.
     */
    private val validationFields = ArrayList<ValidationFieldItem>()
    private val addEditTaskViewModel: AddEditTaskViewModel by viewModels()
    val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    /**
     * Taken from the app component. The form writes into this object, the layout binds to it, and
     * the same instance is passed to the view model on submit.
     */
    private val addEditTaskRequest = App.appComponent.getAddEditTaskRequest()
    /**
     * Defaults to 1. In edit mode it takes the stored task's priority, and the value 3 marks an
     * emergency.
     */
    private var taskPriority = 1
    /**
     * Holds the deadline string from the stored task in edit mode; the time picker appends the
     * chosen hour and minute to it.
     */
    private var finishBeforeServer = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments must be read first, because isEdit chooses the branch below and the picker
        // setup in initUi.
        arguments?.let {
            serviceID = it.getString("service_id") ?: ""
            propertyID = it.getString("property_id") ?: ""
            isEdit = it.getBoolean("isEdit")
        }
        // initUi runs from either callback, so the form still works when the groups fail to load.
        // It returns early if the fragment is no longer added by then.
        context?.let {
            BaseServerDataHelper(it).getAssignmentGroups(null, object: BaseServerDataHelper.AssignmentGroupsListener {
                override fun onAssignmentGroupsLoaded() {
                    initUi()
                }

                override fun onAssignmentGroupsFailed() {
                    initUi()
                }
            }, dataManager)
        }

        // In add mode the screen shows the current user's name and avatar and binds the empty
        // request.
        if (!isEdit) {
            binding?.let { binding ->
                binding.userDetailLayout.visible()
                binding.tvUserName.text = dataManager.userName

                context?.let {
                    ViewUtil.loadAvatarImage(
                        dataManager.avatar,
                        dataManager.symbolName,
                        binding.ivAvatar,
                        it,
                        binding.progressBarAvatar
                    )
                }
                binding.taskItem = addEditTaskRequest
            }
        } else {
            // In edit mode the stored task is copied into the request. If the shared view model
            // holds no task, the request keeps whatever it already contained.
            sharedTaskViewModel.getTaskItem()?.let { taskItem ->
                addEditTaskRequest.description = taskItem.description
                addEditTaskRequest.title = taskItem.title
                addEditTaskRequest.privateNote = taskItem.privateNote
                addEditTaskRequest.assignedTo = taskItem.assignedTo
                // While isAssignedToStaff is false, the stored assignee id is also used as the
                // group id; otherwise the request's existing group is kept.
                addEditTaskRequest.assignedToGroup = if (!isAssignedToStaff) taskItem.assignedTo else addEditTaskRequest.assignedToGroup
                addEditTaskRequest.finishBefore =
                    context?.let { taskItem.getDateInDDDMMYYYSlashFormatWithoutTimeZone(it, taskItem.finishBefore) }
                addEditTaskRequest.assignedBy = dataManager.userId ?: ""
                addEditTaskRequest.assignedByName = dataManager.userName
                addEditTaskRequest.priority = taskItem.priority
                addEditTaskRequest.taskType = taskItem.taskType
                // A missing priority or deadline keeps the defaults, so taskPriority stays 1 and
                // finishBeforeServer stays empty.
                taskPriority = taskItem.priority ?: taskPriority
                finishBeforeServer = taskItem.finishBefore ?: finishBeforeServer
                binding?.taskItem = addEditTaskRequest
            }
        }
    }

    /**
     * Wires the picker, click handlers, validation and the result observer. It is called from
     * whichever assignment-group callback fires.
     */
    private fun initUi() {
        if (!isAdded) return

        val assignedToFragment =
            AssignedToFragment.newInstance(1,2, isEdit && taskPriority == 3)
        if (isEdit) {
            val taskItem = sharedTaskViewModel.getTaskItem()
            // A stored group overrides a stored user, so a task with both assignedToUser and
            // assignedToGroup ends with isAssignedToStaff false.
            isAssignedToStaff = taskItem?.assignedToUser != null
            isAssignedToStaff = if (taskItem?.assignedToGroup != null) false else isAssignedToStaff

            // Preselects the current assignee in the picker. Anything not assigned to a single
            // staff member is marked as a vendor.
            assignedToFragment.setSelectedStaffId(Staff(
                userDisplayName = taskItem?.assignedToUser?.userDisplayName ?: "",
                userId = taskItem?.assignedTo ?: "",
                isUser = true,
                isStaff = isAssignedToStaff,
                isVendor = !isAssignedToStaff
            ))

            // When editing a priority-3 task, setClickableTextView is called with false for the
            // priority text.
            if (taskItem?.priority == 3)
                context?.let { ViewUtil.setClickableTextView(binding?.tvPriority, it, false) }

            binding?.tvAsignStaff?.text = taskItem?.assignedToUser?.userDisplayName
        }
        assignedToFragment.setAssignedToPropertyId(arrayListOf(propertyID))

        // The picker opens through the click listener class, which skips the tap while the picker
        // is already added or showing.
        binding?.llAssignedToStaffBlock?.setOnClickListener(
            AddEditTaskClickListener.ASSIGNED_TO(
                assignedToFragment,
                this))

        // Turns a picker selection into request fields. A single user sets assignedTo, a staff
        // group clears assignedTo and fills the group, and a vendor selection sets assignedTo.
        assignedToFragment.setListener(object : AssignedToListener {
            override fun onClickDone() { assignedToFragment.selectedStaffOrGroupList?.firstOrNull()?.let { onStaffFilterUpdated(it.name, it.id, !it.isAssignmentGroup, it.isAssignmentGroup, false) } }
            override fun onStaffFilterUpdated(
                userDisplayName: String, assignedTo: String, isUser: Boolean, isStaff: Boolean, isVendor: Boolean
            ) {
                isAssignedToStaff = isStaff

                if (isUser) {
                    binding?.tvAsignStaff?.text = userDisplayName
                    addEditTaskRequest.assignedTo = assignedTo
                } else {
                    if (isStaff) {
                        val userName = resources.getString(R.string.allStaff)
                        addEditTaskRequest.assignedTo = null
                        binding?.tvAsignStaff?.text = userName

                        // When editing, the group id comes from the picker's assignedTo value,
                        // and the stored assignee is cleared afterwards.
                        if (isEdit) {
                            addEditTaskRequest.assignedToGroup = assignedTo
                            sharedTaskViewModel.getTaskItem()?.assignedTo = ""
                        } else addEditTaskRequest.setAssignedToGroup(assignedTo)
                    } else {
                        binding?.tvAsignStaff?.text = resources?.getString(R.string.allVendor)
                        addEditTaskRequest.assignedTo = assignedTo
                    }
                }
            }
        })

        binding?.llPriority?.setOnClickListener {
            // The first callback stores priority -1 with the regular label and the second stores 3
            // with the emergency label. Neither one changes taskPriority.
            BottomSheetPriorityFrg(
                {
                    addEditTaskRequest.priority = -1
                   binding?.tvPriority?.setText(R.string.non_emergency_regular) },
                {
                    binding?.tvPriority?.setText(R.string.emergency)
                    addEditTaskRequest.priority = 3
                }
            ).show(childFragmentManager, "BottomSheetPriorityFrg")
        }

        // Both branches check the same validity flags and differ only in the event they send:
        // EditTaskDate when editing, AddNewTask otherwise. If any field is invalid, nothing
        // happens.
        binding?.btnAddEdit?.setOnClickListener {

            if (isEdit) {
                if (validationFields.all { it.isValid }) {
                    addEditTaskViewModel.onEvent(AddEditTaskEvent.EditTaskDate(
                        addEditTaskRequest
                    ))
                }
            } else {
                if (validationFields.all { it.isValid }) {
                    addEditTaskViewModel.onEvent(AddEditTaskEvent.AddNewTask(
                        addEditTaskRequest
                    ))
                }
            }
        }

        // A date picker opens first, and its listener then opens this time picker, so a deadline
        // is chosen in two steps.
        binding?.llDate?.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Holder that the date listener fills with the chosen day in day/month/year form.
            val finishBefore = Ref.ObjectRef<String>()
            finishBefore.element = ""
            val timePickerDialog = TimePickerDialog.newInstance (
                { _, hourOfDay, minute, _ ->
                    binding?.tvFinish?.text =
                        String.format(Locale.US, "%s %d:%d", finishBefore.element, hourOfDay, minute)
                    // Hour and minute are appended without padding; for example, hour 14 and
                    // minute 5 append " 14:5".
                    finishBeforeServer += " $hourOfDay:$minute"
                }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true
            )

            DatePickerDialog.newInstance(
                FinishDateSetListener(
                    binding!!, finishBefore, timePickerDialog, this@AddEditTaskFragment),
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
            ).show(childFragmentManager, "Datepickerdialog")
        }

        // Registers the five required fields. Priority, assignee and deadline are text views
        // filled by pickers, so they validate on their displayed text.
        binding?.let {
            initValidationItem(it.etEnterTitle, resources.getString(R.string.workorder_invalid_title))
            initValidationItem(it.tvPriority, resources.getString(R.string.workorder_invalid_priority))
            initValidationItem(it.tvAsignStaff, resources.getString(R.string.workorder_invalid_assign_to_staff))
            initValidationItem(it.etEnterDescription, resources.getString(R.string.workorder_invalid_task_description))
            initValidationItem(it.tvFinish, resources.getString(R.string.workorder_invalid_deadline))
        }

        // Null events are skipped, and both event types call onEventHandled on the view model
        // before acting on the result.
        addEditTaskViewModel.taskDetailsEvent.observe(this) { event ->
            event ?: return@observe

            when (event) {
                is AddEditTaskDetailsEvent.TaskDetailsResult -> {
                    addEditTaskViewModel.onEventHandled()

                    // On success the result is passed to the activity-scoped shared view model
                    // before navigating back; a false result shows an error dialog instead.
                    if (event.isSuccess) {
                        sharedTaskViewModel.setTaskDetailsEvent(AddEditTaskDetailsEvent.TaskDetailsResult(true))
                        requireActivity().onBackPressed()
                    } else {
                        AlertDialogUtil.showDialogWithOkButton(
                            requireActivity() as MainActivity,
                            getString(R.string.Error_msg),
                            getString(R.string.errorMessage)
                        )
                    }
                }

                is AddEditTaskDetailsEvent.TaskDetailsFailed -> {
                    // A failed request shows a toast rather than a dialog.
                    addEditTaskViewModel.onEventHandled()
                    (requireActivity() as MainActivity).showToast(
                        getString(R.string.errorMessage)
                    )
                }
            }
        }
    }

    /**
     * Adds an entry that starts invalid, then subscribes to the view's text changes. RxTextView
     * emits the current text on subscribe, so a prefilled field becomes valid at once.
     */
    private fun initValidationItem(view: TextView, error: String) {
        validationFields.removeAll { it.idField == view.id }
        validationFields.add(ValidationFieldItem(false, error, view.id))

        // A field counts as valid once it holds non-blank text
        val edView: (CharSequence) -> Boolean = { s -> s.trim().isNotEmpty() }

        // distinctUntilChanged passes only changes in validity, and the lookup updates the first
        // entry whose id matches the view.
        rxAddSubscription(
            RxTextView.textChanges(view)
                .map(edView)
                .distinctUntilChanged()
                .subscribe { isValidated ->
                    validationFields.find { it.idField == view.id }?.isValid = isValidated
                }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the parent; the root is returned, and the container
        // attaches it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_add_edit_task,
            container,
            false
        )
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // In edit mode the edit-task screen name is reported, falling back to the add-task name if
        // it is null. In add mode the add-task name is always reported.
        val screenName = (if (isEdit)
            analyticsNames.staffEditTaskScreen
        else
            null) ?: analyticsNames.staffAddTaskScreen

        sendFirebaseAnalyticsScreenView(screenName)
    }
}
