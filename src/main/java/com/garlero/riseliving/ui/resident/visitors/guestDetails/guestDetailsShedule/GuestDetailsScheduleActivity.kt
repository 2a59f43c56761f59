/*
 * Builds the screen where a resident or staff member creates or edits a guest's visit schedule,
 * made of one or more visits, a host resident, a floor and suite, a category, recipient emails,
 * access switches and a note. onCreate reads the property settings, builds the picker controller
 * and calls initUi, which creates the first default visit and both adapters; only then are guest
 * details or unit residents loaded, because those callbacks write into visitList and the adapters.
 * Rows in the visit list send VisitState events through the view model, and the pickers change the
 * VisitInfo objects in place and refresh their rows. On save, the host and day selections are
 * checked, the visits are cloned into request form, and one of the add, bulk or edit calls is
 * sent. Each success path shows a message and then returns to a list or detail screen.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityGuestDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UnitData
import com.garlero.riseliving.models.common.user.User
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.visitor.viewmodel.VisitorViewModel
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.TimeDatePickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel.UnitResidentViewModel
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import kotlinx.coroutines.launch
import retrofit2.Call
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject

class GuestDetailsScheduleActivity : BaseActivity() {

    /**
     * Set in onCreate before initUi, so every other member can assume the views exist.
     */
    lateinit var binding: ActivityGuestDetailsBinding

    var option = 1
    var schedulingType = 1
    /**
     * Wraps visitList itself, not a copy, so every change to visitList must be followed by a
     * notify call on this adapter.
     */
    lateinit var adapter: VisitInfoRVAdapter
    /**
     * Shares emailList with this activity; rows are added as blank strings and removed by position
     * through the delete callback.
     */
    lateinit var emailListAdapter: AddEmailRVAdapter
    /**
     * Visit rows receive this view model and send their VisitState events through it; it also
     * carries the floor and suite selections observed in onCreate.
     */
    val viewModel by viewModels<GuestDetailScheduleViewModel>()
    /**
     * Supplies the category list, the chosen category and a flow of error messages, all of which
     * onCreate subscribes to.
     */
    val visitorViewModel by viewModels<VisitorViewModel>()
    /**
     * Marked for injection, but onCreate assigns it again from App.appResidentComponent before any
     * call uses it.
     */
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI
    /**
     * Reassigned in onCreate from the resident component; the resident add path fills this one
     * shared instance rather than building a new request.
     */
    @Inject
    lateinit var addGuestScheduleRequest: AddGuestScheduleRequest
    /**
     * Built in onCreate before initUi, because createNewVisit reads today's date from it for every
     * new visit.
     */
    lateinit var timeDatePickerController: TimeDatePickerController
    /**
     * The host resident actually chosen, set by preselection in the unit resident observer or by
     * the host drop-down; saving is blocked while it is null and a host list exists.
     */
    var hostResidentItem: User? = null
    /**
     * Host id taken from the guest details response; it is matched against the resident list when
     * that arrives, and compared with the final host to decide the IS_EDITED flag.
     */
    var hostResidentId: String? = null
    /**
     * Category id sent with every request; the visible name is written to tvCategory separately.
     */
    var category: String = ""
    /**
     * Backing list for the visit RecyclerView, always kept with at least the default visit from
     * initUi unless a details response or a removal replaces it.
     */
    val visitList = ArrayList<VisitInfo>()
    /**
     * Recipient emails sent exactly as held, including any blank rows the user added and did not
     * fill in.
     */
    val emailList = ArrayList<String>()
    /**
     * Last unit resident data received; its suite list narrows the suite choices, and its unit id
     * and number are sent when a resident picks a host.
     */
    var unitData: UnitData? = null
    private var firstTimeEditNoteIconShown = true
    /**
     * Filled in the same order as hostResidentList, so an index in the drop-down names maps to the
     * same index in the user list.
     */
    var hostNameList = ArrayList<String>()
    var hostResidentList = ArrayList<User>()
    /**
     * When real floors exist, index 0 holds a placeholder with no id whose name reads as a "select
     * floor" prompt; choosing it is ignored.
     */
    var visitorFloorList = ArrayList<VisitorFloorInfo>()
    /**
     * Uses the same placeholder rule as the floor list: a nameless-id prompt at index 0 whenever a
     * real suite is present.
     */
    val visitorSuiteList = ArrayList<VisitorSuiteInfo>()
    var selectedVisitorFloor: VisitorFloorInfo? = null
    var selectedVisitorSuite: VisitorSuiteInfo? = null
    /**
     * Set when the floor changes, so setSuiteInformation may auto-pick a single suite even on an
     * edit screen, where it normally keeps the saved suite.
     */
    private var isSuiteUpdate = false
    /**
     * Unit id from the details response; getUnitResident prefers it over the unit_id_extra intent
     * value.
     */
    private var unitId: String? = null
    /**
     * Read from the property settings in onCreate; false when the settings are missing.
     */
    private var isVisitorAdvancePassCreationEnabled = false
    /**
     * Keeps its default of 1 when the setting is missing; openDatePickerForSelectingEndDate
     * stretches values above 3 by one.
     */
    private var visitorAdvancePassDuration = 1
    var timeType = 0
    var firstName = ""
    var linkPass = ""
    /**
     * TimeSelectActivity receives the visit through viewModel.setVisitInfo rather than through its
     * result, so on RESULT_OK the whole list is simply redrawn to show the changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                adapter.notifyDataSetChanged()
            }
        }
    /**
     * Unit loaded from the local database for staff with floor selection; it supplies the floor
     * list and, when unitData has no suites, the suite intersection.
     */
    private var unitModel: UnitModel? = null
    /**
     * Records a successful bulk add, so a repeated save skips that call and the bulk edit callback
     * knows whether to show the final message.
     */
    var isAddBulkScheduleSucceed = false
    /**
     * Counterpart of the bulk add flag for the bulk edit call on guests in inValidList.
     */
    var isEditBulkScheduleSucceed = false
    /**
     * Bulk guests that go through the edit call; the list is filled from DBGuestsHelper on each
     * bulk save.
     */
    val inValidList = ArrayList<Guest>()
    /**
     * Bulk guests that go through the add call.
     */
    val validList = ArrayList<Guest>()

    /**
     * Runs on each unit resident emission: it stores the data, rebuilds both host lists and the
     * drop-down adapter, preselects the saved host and then recomputes the suites.
     */
    private val unitResidentListObserver = Observer<UnitData?> { unitResident ->
        unitData = unitResident
        // Both lists are cleared first so a repeated emission does not duplicate names or users.
        hostResidentList.clear()
        hostNameList.clear()
        unitResident?.residentList?.let { residents ->
            hostResidentList.addAll(residents)
            residents.forEach { user ->
                hostNameList.add("${user.firstname} ${user.lastname}")
            }
        }
        // A new adapter is set on every emission, so the drop-down always shows the current
        // hostNameList.
        binding.actHost.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, hostNameList))
        binding.actHost.onItemClickListener = HostNameItemClickListener(this)
        // The details response can set hostResidentId before this list arrives, so preselection
        // happens here; passing false to setText keeps the drop-down from filtering and popping
        // up.
        hostResidentList.firstOrNull { it.id == hostResidentId }?.let { host ->
            hostResidentItem = host
            binding.actHost.setText("${host.firstname} ${host.lastname}", false)
        }
        // Suite choices depend on unitData, so they are rebuilt after every emission.
        setSuiteInformation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuestDetailsBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)

        // Clears any floor selection held by the view model before the observers below attach, so
        // a stale floor is not applied to this screen.
        viewModel.resetFloorLiveData()
        timeType = 1
        isVisitorAdvancePassCreationEnabled =
            dbHelper.validateSettingPropertyData?.isVisitorAdvancePassCreationEnabled ?: false
        visitorAdvancePassDuration = dbHelper.validateSettingPropertyData?.visitorAdvancePassDuration ?: visitorAdvancePassDuration

        // Both dependencies are taken from the resident component here, whatever injection may
        // already have set.
        serverAPIResident = App.appResidentComponent.serverResidentAPI
        addGuestScheduleRequest = App.appResidentComponent.addGuestScheduleRequest
        // Must precede initUi, which creates the first visit with dates from this controller.
        timeDatePickerController = TimeDatePickerController(this, this, dbHelper)

        initUi()

        // Only an edit opened with time_type 0 loads guest details first; getDetails then calls
        // getUnitResident itself, so every online path ends up loading unit residents.
        if (checkConnection()) {
            when {
                intent.getBooleanExtra("is_edit_guest", false)
                        && intent.getIntExtra("time_type", 0) == 0 -> {
                    getDetails()
                }

                else -> {
                    getUnitResident()
                }
            }
            // The category list is fetched for both new and edited guests.
            visitorViewModel.getVisitorCategoryList()
        } else {
            // When offline nothing is loaded; the screen keeps only the default visit created by
            // initUi.
            toast(resources.getString(R.string.common_enable_internet))
        }

        // Each event from a visit row is routed to the matching picker or list operation; unknown
        // states are ignored.
        viewModel.visitStateEvent.observe(this) { visitState ->
            when (visitState) {
                is VisitState.SelectPassType -> selectPassTypeFromDropDown(visitState.visitInfo)
                is VisitState.SelectStartDate -> openDatePickerForSelectingStartDate(visitState.visitInfo)
                is VisitState.SelectEndDate -> openDatePickerForSelectingEndDate(visitState.visitInfo)
                is VisitState.SelectSpecificDate -> openDatePickerForSelectingSpecificDate(visitState.visitInfo)
                is VisitState.SelectStartTime -> openTimePickerForSelectingStartTime(visitState.visitInfo)
                is VisitState.SelectEndTime -> openTimePickerForSelectingEndTime(visitState.visitInfo)
                is VisitState.RemoveVisit -> removeVisitFromList(visitState.visitInfo)
                is VisitState.UpdateVisit -> updateAdapterByIndex(visitState.visitInfo)
                else -> {}
            }
        }
        // This floor selection applies the same reset as the floor dialog in initUi: the suite is
        // cleared, isSuiteUpdate is set and the suites are recomputed for the new floor.
        viewModel.visitorSelectedFloorLiveData.observe(this) { visitorFloor ->
            visitorFloor?.let {
                selectedVisitorFloor = it
                binding.tvFloor.text = it.floorName
                selectedVisitorSuite = null
                isSuiteUpdate = true
                binding.tvSuite.text = String.format(
                    resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_suite)
                )
                setSuiteInformation()
            }
        }
        viewModel.visitorSelectedSuiteLiveData.observe(this) { visitorSuite ->
            visitorSuite?.let {
                selectedVisitorSuite = it
                binding.tvSuite.text = it.suiteName
            }
        }
        // Error messages are collected for the activity's lifecycle; null messages are skipped.
        lifecycleScope.launch {
            visitorViewModel.errorMessage.collect { message ->
                message?.let { displayErrorSnackBar(it) }
            }
        }
        // The category id is stored for requests and the category name is shown.
        visitorViewModel.selectedVisitorCategory.observe(this) { visitorCategory ->
            visitorCategory?.let {
                category = it.id ?: ""
                binding.tvCategory.text = it.name
            }
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The screen view is logged under a resident or a staff name, depending on the signed-in user
     * type.
     */
    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentGuestDetailsSchedule)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffGuestDetailsSchedule)
        }
    }

    override fun initUi() {
        // Floor, suite and note hints are built from one format string plus a label, so each reads
        // as a prompt until a value is chosen.
        binding.tvFloor.text = String.format(
            resources
                .getString(R.string.visitor_select), resources
                .getString(R.string.visitor_floor)
        )
        binding.tvSuite.text = String.format(
            resources
                .getString(R.string.visitor_select), resources
                .getString(R.string.visitor_suite)
        )
        binding.etNoteToStaff.hint = String.format(
            resources
                .getString(R.string.common_note_to_resident), resources
                .getString(R.string.common_staff_label)
        )
        // The toolbar becomes the action bar so that onSupportNavigateUp receives the up-arrow
        // taps.
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The lock-access label takes the unit wording from BaseUtil.getUnitString, so the text
        // follows the term the app uses for a unit.
        binding.tvVisitorUnitLockAccess.text =
            String.format(resources.getString(R.string.visitor_unit_lock_access), BaseUtil.getUnitString(this))

        // The permission section is shown only to residents who have the permission, but every
        // save path still sends the switch's state.
        if (dataManager.isResident && dataManager.isPermissionToEnterVisitor!!) {
            visible(binding.llVisitorPermission)
        }

        if (dataManager.isResident && dbHelper.isSchlageProperty()){
            visible(binding.llUnitLockAccess)
        }

        // mutate keeps the tint from affecting other users of the same resource drawable, and
        // explicit bounds are needed because setCompoundDrawables draws with the drawable's own
        // bounds, here 20dp square.
        val drawableEnd: Drawable? = ContextCompat.getDrawable(this, R.drawable.edit)
        drawableEnd?.mutate()
        drawableEnd?.setBounds(
            0, 0,
            resources.getDimensionPixelSize(R.dimen.dimen_20dp),
            resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        )
        if (drawableEnd != null) {
            DrawableCompat.setTint(DrawableCompat
                .wrap(drawableEnd), ContextCompat
                .getColor(this, R.color.textColorSecondary))
        }

        binding.etNoteToStaff.setCompoundDrawables(null, null,
            drawableEnd,
            null
        )

        // The edit icon is only shown while the note is empty
        binding.etNoteToStaff.doOnTextChanged { text, _, _, _ ->
            binding.etNoteToStaff.setCompoundDrawables(null, null,
                if (text.isNullOrEmpty()) drawableEnd else null,
                null
            )
        }

        // The chosen category comes back through visitorViewModel.selectedVisitorCategory, which
        // onCreate observes.
        binding.clGuestCategory.setOnClickListener {
            VisitorCategoryBottomSheet().show(supportFragmentManager, VisitorCategoryBottomSheet::class.java.simpleName)
        }

        // Picking the placeholder, which has no id, does nothing; a real floor clears the suite
        // and rebuilds the suite list for that floor.
        binding.clFloor.setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(visitorFloorList.map { it.floorName.orEmpty() }.toTypedArray()) { _, which ->
                    val visitorFloor = visitorFloorList[which]
                    if (!visitorFloor.id.isNullOrEmpty()) {
                        selectedVisitorFloor = visitorFloor
                        binding.tvFloor.text = visitorFloor.floorName
                        selectedVisitorSuite = null
                        isSuiteUpdate = true
                        binding.tvSuite.text = String.format(
                            resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_suite)
                        )
                        setSuiteInformation()
                    }
                }
                .show()
        }

        // As with floors, the placeholder entry is ignored and only a suite with an id becomes the
        // selection.
        binding.clSuite.setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(visitorSuiteList.map { it.suiteName.orEmpty() }.toTypedArray()) { _, which ->
                    val visitorSuite = visitorSuiteList[which]
                    if (!visitorSuite.id.isNullOrEmpty()) {
                        selectedVisitorSuite = visitorSuite
                        binding.tvSuite.text = visitorSuite.suiteName
                    }
                }
                .show()
        }

        // All existing visits are collapsed so only the new default visit appears expanded.
        binding.tvAddNewVisit.setOnClickListener {
            visitList.forEach { it.expanded = false }
            visitList.add(createNewVisit())
            adapter.notifyDataSetChanged()
        }

        // The button is disabled at once to block double taps; the host check, the day validation
        // and the failure callbacks turn it back on.
        binding.btnSaveChanges.setOnClickListener {
            binding.btnSaveChanges.isEnabled = false
            // A host is required only when the unit returned residents to choose from.
            if (hostNameList.isNotEmpty() && !isHostSelected()) {
                return@setOnClickListener
            }
            // The same button either edits the existing schedule or creates a new one, depending
            // on the is_edit_guest extra.
            if (intent.getBooleanExtra("is_edit_guest", false)) {
                editGuestScheduling()
            } else {
                addVisitorSchedule()
            }
        }

        // A blank entry is added for the user to fill in, and only the new row is redrawn.
        binding.tvAddNewEmail.setOnClickListener {
            emailList.add("")
            emailListAdapter.notifyItemInserted(emailList.size - 1)
        }

        // Every screen starts with one default visit; the add-visit link is hidden when the
        // property does not allow multiple visits.
        val visit = createNewVisit()
        visitList.add(visit)
        adapter = VisitInfoRVAdapter(visitList, viewModel)
        binding.rvVisitDetails.adapter = adapter
        if (dbHelper.validateSettingPropertyData?.allowMultipleVisits == false) {
            gone(binding.tvAddNewVisit)
        }

        // The delete callback passes the row position, which deleteRecipientEmail removes from the
        // shared list.
        emailListAdapter = AddEmailRVAdapter(this, emailList) { position ->
            deleteRecipientEmail(position)
        }
        binding.rvEmail.adapter = emailListAdapter
        binding.rvEmail.isNestedScrollingEnabled = false

    }

    /**
     * Removes the email at the adapter position and animates just that row, keeping the list and
     * the adapter in step.
     */
    private fun deleteRecipientEmail(position: Int) {
        emailList.removeAt(position)
        emailListAdapter.notifyItemRemoved(position)
    }

    /**
     * Shows no picker when the property has no pass validity setting; otherwise the earliest date
     * is today, the picker starts at the visit's yyyy-MM-dd start date and the chosen value
     * replaces it.
     */
    fun openDatePickerForSelectingStartDate(visitInfo: VisitInfo) {
        dbHelper.validateSettingPropertyData?.visitorPassValidity?.let { visitorPassValidity ->
            timeDatePickerController.showDatePicker(
                visitorPassValidity.toInt(),
                { Calendar.getInstance() },
                { DateUtils.getDateByFormat("yyyy-MM-dd", visitInfo.startDateServer) },
                { selectedDate ->
                    visitInfo.startDateServer = selectedDate
                    updateAdapterByIndex(visitInfo)
                }
            )
        }
    }

    /**
     * Picks the end date; with advance passes off the earliest date is today and the validity
     * setting is passed as the duration, and with them on the earliest date depends on how far
     * ahead the start lies.
     */
    fun openDatePickerForSelectingEndDate(visitInfo: VisitInfo) {
        dbHelper.validateSettingPropertyData?.visitorPassValidity?.let { visitorPassValidity ->
            val passValidity = visitorPassValidity.toInt()
            val minDate = Calendar.getInstance()
            val duration: Int
            if (isVisitorAdvancePassCreationEnabled) {
                // Durations above 3 are raised by one: a setting of 3 stays 3, while 4 becomes 5.
                duration = if (visitorAdvancePassDuration > 3) visitorAdvancePassDuration + 1 else visitorAdvancePassDuration
                // Latest start date that still allows the pass validity period
                val maxStartDate = Calendar.getInstance()
                // With validity 2 the latest start is six days ahead, with 3 one month, with 5 six
                // months and with 6 one year; any other value leaves it at now.
                when (passValidity) {
                    2 -> maxStartDate.add(Calendar.DAY_OF_YEAR, 6)
                    3 -> maxStartDate.add(Calendar.MONTH, 1)
                    5 -> maxStartDate.add(Calendar.MONTH, 6)
                    6 -> maxStartDate.add(Calendar.YEAR, 1)
                }
                // If the start lies past that limit and validity is not 4, the earliest end is
                // reset to today; otherwise it is the start date. With validity 2, a start ten
                // days out resets to today, while one four days out keeps that start.
                minDate.time = if (DateUtils.getDateByFormat("yyyy-MM-dd", visitInfo.startDateServer)
                        ?.after(maxStartDate.time) == true && passValidity != 4) {
                    Calendar.getInstance().time
                } else {
                    DateUtils.getDateByFormat("yyyy-MM-dd", visitInfo.startDateServer)
                }
            } else {
                duration = passValidity
            }
            timeDatePickerController.showDatePicker(
                duration,
                { minDate },
                { DateUtils.getDateByFormat("yyyy-MM-dd", visitInfo.endDateServer) },
                { selectedDate ->
                    visitInfo.endDateServer = selectedDate
                    updateAdapterByIndex(visitInfo)
                },
                isVisitorAdvancePassCreationEnabled
            )
        }
    }

    /**
     * Uses the same pass validity guard as the other date pickers; the visit's current specific
     * date seeds the picker and the result overwrites it.
     */
    fun openDatePickerForSelectingSpecificDate(visitInfo: VisitInfo) {
        dbHelper.validateSettingPropertyData?.visitorPassValidity?.let { visitorPassValidity ->
            timeDatePickerController.showSpecificDatePicker(
                visitInfo.specificDateServer,
                visitorPassValidity.toInt()
            ) { selectedDate ->
                visitInfo.specificDateServer = selectedDate
                updateAdapterByIndex(visitInfo)
            }
        }
    }

    /**
     * No lower bound is passed for the start time; the picker's formatter writes the chosen time
     * back in its own pattern.
     */
    fun openTimePickerForSelectingStartTime(visitInfo: VisitInfo) {
        timeDatePickerController.showTimePicker(
            null,
            { visitInfo.startTime.orEmpty() },
            { sdf, selectedTime ->
                visitInfo.startTime = sdf.format(selectedTime)
                updateAdapterByIndex(visitInfo)
            }
        )
    }

    /**
     * The visit's start time is passed as the lower bound for the end time.
     */
    fun openTimePickerForSelectingEndTime(visitInfo: VisitInfo) {
        timeDatePickerController.showTimePicker(
            visitInfo.startTime.toString(),
            { visitInfo.endTime.orEmpty() },
            { sdf, selectedTime ->
                visitInfo.endTime = sdf.format(selectedTime)
                updateAdapterByIndex(visitInfo)
            }
        )
    }

    /**
     * Removes a visit by equality; when one visit remains it is expanded so its details stay
     * visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeVisitFromList(visitInfo: VisitInfo) {
        val index = visitList.indexOf(visitInfo)
        if (index >= 0 && index < visitList.size) {
            visitList.removeAt(index)
            if (visitList.size == 1) {
                visitList[0].expanded = true
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The visit is handed to the view model before launching, and TimeSelectActivity gets its
     * current pass type and whether it is the first in the list.
     */
    fun selectPassTypeFromDropDown(visitInfo: VisitInfo) {
        viewModel.setVisitInfo(visitInfo)
        val isFirstVisit = visitList.indexOf(visitInfo) == 0
        val timeSelectIntent = Intent(this, TimeSelectActivity::class.java)
        timeSelectIntent.putExtra("time_type", visitInfo.visitorPassType)
        timeSelectIntent.putExtra("is_guest_scheduling", true)
        timeSelectIntent.putExtra("is_first_visit", isFirstVisit)
        startForResult.launch(timeSelectIntent)
    }

    /**
     * The success message stays for two seconds before closeDialog leaves for the visitor list.
     */
    fun showVisitorInviteSentMessage() {
        showSnackBarMessage(resources.getString(R.string.visitor_created_message))
        Handler(Looper.getMainLooper()).postDelayed({
            closeDialog()
        }, 2000)
    }

    /**
     * Refreshes only the row of the given visit; a visit not in the list gives -1 and is ignored.
     */
    private fun updateAdapterByIndex(visitInfo: VisitInfo) {
        val index = visitList.indexOf(visitInfo)
        if (index >= 0 && index <= visitList.size) {
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Converts the server's pass times for display: each is uppercased so "pm" matches the "a"
     * marker, then parsed as HH:mm if in 24-hour form, else as hh:mm a. "02:30 pm" becomes "02:30
     * PM" and uses hh:mm a.
     */
    private fun setStartAndEndTimeFomResponse(visitInfo: VisitInfo){
        visitInfo.passValidStartTime?.let {
            val visitorStartTimeForEdit = it.uppercase()
            visitInfo.startTime = TimeUtil.getTimeWithoutServerTimezone(
                baseContext,
                visitorStartTimeForEdit,
                if (TimeUtil.isTimeIn24HourFormat(visitorStartTimeForEdit)) "HH:mm" else "hh:mm a"
            )
        }
        visitInfo.passValidEndTime?.let {
            val visitorEndTimeForEdit = it.uppercase()
            visitInfo.endTime = TimeUtil.getTimeWithoutServerTimezone(
                baseContext,
                visitorEndTimeForEdit,
                if (TimeUtil.isTimeIn24HourFormat(visitorEndTimeForEdit)) "HH:mm" else "hh:mm a"
            )
        }
    }

    /**
     * With schedulingType 5 the list is cut to this visit and the add link hidden; any other value
     * shows the link again only when multiple visits are allowed. A null visit changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun hideAddVisitButtonOnIndefinitePassType(visitInfo: VisitInfo?, schedulingType: Int) {
        if (visitInfo != null) {
            if (schedulingType == 5) {
                visitList.clear()
                visitList.add(visitInfo)
                adapter.notifyDataSetChanged()
                gone(binding.tvAddNewVisit)
            } else {
                if (dbHelper.validateSettingPropertyData?.allowMultipleVisits == true) {
                    visible(binding.tvAddNewVisit)
                }
            }
        }
    }

    /**
     * Builds the details request from a non-empty service_id as scheduleId, or else from a
     * non-empty guest_id as guestId; with neither, only the user id is sent.
     */
    private fun getDetails(){

        val request = GuestDetailsRequest()
        if (intent.getStringExtra("service_id") != null
            && intent.getStringExtra("service_id")?.isNotEmpty() == true) {
            request.scheduleId = intent.getStringExtra("service_id")

        } else if (intent.getStringExtra("guest_id") != null){
                    intent.getStringExtra("guest_id")?.let {
                if (it.isNotEmpty()) {
                    request.guestId = intent.getStringExtra("guest_id")
                }
            }
        }
        request.loggedInUserId = dataManager.userId

        val guestDetails = serverAPIResident.getGuestDetails(request)

        // Only a response with code 200 is processed; any other code or an empty body goes to
        // handleError, and progress is hidden on every outcome.
        ApiHelper.enqueueWithRetry(guestDetails, object : OnCallbackListener<GuestDetailsResponse> {

            override fun onResponse(response: GuestDetailsResponse?) {
                if (response != null) {
                    if (response.code == 200) {
                        processGuestDetailSuccessResponse(response)
                    } else {
                        handleError()
                    }
                } else {
                    handleError()
                }
                hideProgress()
            }

            override fun onFailure(call: Call<GuestDetailsResponse>?, errorModel: ErrorModel?, toDisplay: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

        })
    }

    /**
     * The host, floor, suite and unit id are stored before getUnitResident runs, so the resident
     * observer can preselect the host and the floor logic sees the saved floor instead of
     * auto-picking one.
     */
    private fun processGuestDetailSuccessResponse(response: GuestDetailsResponse) {
        response.results?.selectedHostId?.let {
            hostResidentId = it
        }

        // The floor row is shown only when the property allows floor selection, even though the
        // saved floor is always displayed.
        response.results?.visitorFloor?.let {
            selectedVisitorFloor = it
            binding.tvFloor.text = it.floorName
            setVisible(binding.clFloor,
                dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true)
        }

        response.results?.visitorSuite?.let {
            selectedVisitorSuite = it
            binding.tvSuite.text = it.suiteName
            setVisible(binding.clSuite, isSuiteEnable())
        }

        response.results?.unitId?.let {
            unitId = it
        }

        getUnitResident()

        // Each visit from the server gets its picker fields filled from the pass validity fields;
        // the per-type rules decide which ones.
        response.results?.visits?.let { visitList ->
            visitList.forEach {
                when (it.schedulingType) {
                    1 -> {
                        // Only the *Server date fields are filled here, which the date pickers
                        // parse with yyyy-MM-dd.
                        it.startDateServer = TimeUtil.convertToServerFormat(it.passValidStartDate)
                        it.endDateServer = TimeUtil.convertToServerFormat(it.passValidEndDate)

                        setStartAndEndTimeFomResponse(it)
                    }
                    2 -> {
                        when (it.option) {
                            1, 2 -> {
                                // Repeating visits also fill the display start and end dates, as
                                // well as the server forms.
                                it.startDate = it.passValidStartDate
                                it.endDate = it.passValidEndDate

                                it.startDateServer = TimeUtil.convertToServerFormat(it.passValidStartDate)
                                it.endDateServer = TimeUtil.convertToServerFormat(it.passValidEndDate)

                                setStartAndEndTimeFomResponse(it)
                            }
                            3 -> {
                                it.startDate = it.passValidStartDate
                                it.endDate = it.passValidEndDate

                                it.startDateServer = TimeUtil.convertToServerFormat(it.passValidStartDate)
                                it.endDateServer = TimeUtil.convertToServerFormat(it.passValidEndDate)

                                // The saved day of month is held one lower on screen: "15" from
                                // the server becomes "14", and createCopyOfVisitList adds the one
                                // back before sending.
                                it.dayOfMonth = it.dayOfMonth?.toInt()?.minus(1)?.toString()
                                setStartAndEndTimeFomResponse(it)
                            }
                        }
                    }
                    4 -> {
                        // A visit on a single date keeps it as the specific date, in both display
                        // and server form.
                        it.specificDate = it.passValidStartDate
                        it.specificDateServer = TimeUtil.convertToServerFormat(it.passValidStartDate)
                        setStartAndEndTimeFomResponse(it)
                    }
                }
            }

            // The outer list is named in full because the lambda parameter hides it; the server
            // visits replace the default visit created in initUi.
            this@GuestDetailsScheduleActivity.visitList.clear()
            this@GuestDetailsScheduleActivity.visitList.addAll(visitList)
            this@GuestDetailsScheduleActivity.visitList[0].expanded = true
            adapter.notifyDataSetChanged()
            // A first visit of schedulingType 3 is passed on as type 5, which trims the list to
            // that visit and hides the add link.
            if (this@GuestDetailsScheduleActivity.visitList[0].schedulingType == 3) {
                hideAddVisitButtonOnIndefinitePassType(this@GuestDetailsScheduleActivity.visitList[0], 5)
            }
        }

        response.results?.permissionToEnter?.let { switchChecked ->
            binding.switchVisitorPermission.isChecked = switchChecked
        }

        response.results?.unitLockAccess?.let { switchChecked ->
            binding.switchUnitLockAccess.isChecked = switchChecked
        }

        // The stored category id is what requests send; categoryKey is only shown as the label.
        response.results?.category?.let {
            category = it
        }

        response.results?.categoryKey?.let {
            binding.tvCategory.text = it
        }

        // Saved emails are added after any rows already present, and the whole email list is
        // redrawn.
        response.results?.recipientsEmail?.let {
            if (it.isNotEmpty()) {
                emailList.addAll(it)
                emailListAdapter.notifyDataSetChanged()
            }
        }
        firstTimeEditNoteIconShown = false

        // A saved note is put into the field; staff users then have the whole note section hidden.
        response.results?.notes?.let {
            binding.etNoteToStaff.setText(it)
            if (!dataManager.isResident) {
                gone(binding.llNoteToStaff)
            }
        }
    }

    /**
     * Loads the floors and host residents for the unit, taking its id from the details response or
     * else from the unit_id_extra intent value.
     */
    private fun getUnitResident() {
        val id = unitId ?: intent.getStringExtra("unit_id_extra")
        val visitorFloorSelected = dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true
        var isOnlyDefaultFloor = false

        // Staff with floor selection use the locally stored unit; if it is missing or has no
        // floors, the residents for that unit id are requested instead and the observer handles
        // the rest.
        if (visitorFloorSelected && !dataManager.isResident) {
            unitModel = dbHelper.getUnitById(id)
            val unitFloorListSize = unitModel?.visitorFloorList
            if (unitModel == null || unitFloorListSize.isNullOrEmpty()){
                unitResidentViewModel.getUnitResident(id)?.observe(this, unitResidentListObserver)
            } else {
                unitModel?.visitorFloorList?.let {
                    visitorFloorList.clear()
                    visitorFloorList.addAll(it)
                }

                // The default floor is moved to the front, so once the placeholder is added it
                // sits at index 1. With floors A and B and default B the list becomes placeholder,
                // B, A.
                unitModel?.visitorDefaultFloor?.let {defaultVisitorFloor ->
                    visitorFloorList.removeAll { it.id == defaultVisitorFloor.id }
                    visitorFloorList.add(0, defaultVisitorFloor)
                    isOnlyDefaultFloor = true
                }

                addSelectFloorItem()
                // Index 1 is auto-picked when creating, or when editing without a saved floor, if
                // the list is placeholder plus one floor or a default floor exists.
                if ((!intent.getBooleanExtra("is_edit_guest", false)
                        || selectedVisitorFloor == null)
                    && (visitorFloorList.size == 2 || isOnlyDefaultFloor)) {

                    selectedVisitorFloor = visitorFloorList[1]
                    binding.tvFloor.text = selectedVisitorFloor?.floorName
                }

                // The floor row stays visible unless the no-floor-mapped setting is not false and
                // no real floor follows the placeholder.
                setVisible(binding.clFloor,
                    dbHelper.validateSettingPropertyData?.isVisitorPassCreationNoFloorMapped == false
                            || visitorFloorList.size > 1)

                setSuiteInformation()
            }
        }

        // Because && binds tighter than ||, residents qualify only when floor selection is on,
        // while tenant admins and properties with the visitor_manager feature always load the
        // residents, here without a unit id.
        if (dataManager.isTenantAdmin || dbHelper.getFeatureBySlugFromDB("visitor_manager") != null ||
            dataManager.isResident && visitorFloorSelected) {
            unitResidentViewModel.getUnitResident()?.observe(this, unitResidentListObserver)
        }
    }

    /**
     * Adds the prompt entry only when at least one floor has an id, so a list without real floors
     * gets no placeholder.
     */
    fun addSelectFloorItem() {
        if (visitorFloorList.any { !it.id.isNullOrEmpty() }) {
            val selectFloorItem = VisitorFloorInfo()
            selectFloorItem.floorName = String.format(
                resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_floor)
            )
            visitorFloorList.add(0, selectFloorItem)
        }
    }

    /**
     * Suites apply only when the rise_app_type string is "office" and the suite setting is on;
     * otherwise the suite row is hidden.
     */
    fun setSuiteInformation() {
        if (isSuiteEnable()) {
            // On an edit with no suites loaded yet, the suites come from the floor list entry
            // whose id matches the saved floor, since that list entry can carry suites.
            if (intent.getBooleanExtra("is_edit_guest", false)
                && visitorSuiteList.isNullOrEmpty()
            ) {
                val visitorFloorListItem =
                    visitorFloorList.firstOrNull { it.id == selectedVisitorFloor?.id }
                visitorFloorListItem?.visitorSuitesList?.let {
                    visitorSuiteList.clear()
                    visitorSuiteList.addAll(it)
                }
            }
            // The selected floor's own suites replace the list whenever it has them.
            selectedVisitorFloor?.visitorSuitesList?.let {
                visitorSuiteList.clear()
                visitorSuiteList.addAll(it)
            }

            // The list is narrowed to suites that also appear in the unit's suites from unitData
            // or, failing that, from unitModel; retainAll compares entries by equality.
            if (unitData?.visitorSuitesList != null) {
                val unitDataVisitorSuites = unitData?.visitorSuitesList
                if (unitDataVisitorSuites != null) {
                    val commonSuitesList = ArrayList(visitorSuiteList)
                    commonSuitesList.retainAll(unitDataVisitorSuites)
                    visitorSuiteList.clear()
                    visitorSuiteList.addAll(commonSuitesList)
                }
            } else {
                unitModel?.visitorSuitesList?.let {
                    val commonSuitesList = ArrayList(visitorSuiteList)
                    commonSuitesList.retainAll(it)
                    visitorSuiteList.clear()
                    visitorSuiteList.addAll(commonSuitesList)
                }
            }

            if (visitorSuiteList.any { !it.id.isNullOrEmpty() }) {
                val selectSuiteItem = VisitorSuiteInfo()
                selectSuiteItem.suiteName = String.format(
                    resources.getString(R.string.visitor_select), resources.getString(R.string.visitor_suite)
                )
                visitorSuiteList.add(0, selectSuiteItem)
            }

            // A single real suite is auto-picked only if none is chosen yet, and on an edit only
            // after the floor has changed.
            if (selectedVisitorSuite == null && visitorSuiteList.size == 2
                && (!intent.getBooleanExtra("is_edit_guest", false) || isSuiteUpdate)) {
                selectedVisitorSuite = visitorSuiteList[1]
                binding.tvSuite.text = selectedVisitorSuite?.suiteName
            }

            setVisible(binding.clSuite, visitorSuiteList.size > 1)
        } else {
            gone(binding.clSuite)
        }
    }

    /**
     * Sends new schedules by one of three routes: bulk guests, a resident with a service_id, or
     * staff with a service_id. Every route checks the visit days before any network call.
     */
    fun addVisitorSchedule() {
        val request: AddGuestScheduleRequest
        if (intent.getBooleanExtra("is_bulk_guests", false)) {
            showProgress()
            val bulkRequest = AddBulkGuestsSchedulingRequest()
            bulkRequest.isWeb = false
            bulkRequest.guestCreator = dataManager.userName
            bulkRequest.loggedInUserId = dataManager.userId
            bulkRequest.permissionToEnter = binding.switchVisitorPermission.isChecked
            bulkRequest.unitLockAccess = binding.switchUnitLockAccess.isChecked

            // isAddedByPm is true only when the user type string equals "3".
            val isAddedByPm = dataManager.userType == "3"
            bulkRequest.isAddedByPm = isAddedByPm

            // The visits are cloned and converted to request form, so the on-screen visits keep
            // their display values.
            bulkRequest.visits = createCopyOfVisitList()

            bulkRequest.recipientsEmailList = emailList

            // The helper lists are copied into this activity and then cleared; the ids of valid
            // guests go into the add request.
            validList.addAll(DBGuestsHelper.getValidGuestList())
            inValidList.addAll(DBGuestsHelper.getInValidGuestList())

            DBGuestsHelper.clearValidGuestListData()
            DBGuestsHelper.clearInValidGuestListData()

            if (!validList.isNullOrEmpty()){
                validList.forEach {
                    it.guestId?.let { id ->
                        bulkRequest.guest_Ids.add(id)
                    }
                }
            }

            // A resident sends the chosen host and that host's unit, or else their own user and
            // unit; staff send the resident and unit from the intent.
            if (dataManager.isResident) {
                if (hostResidentItem != null) {
                    bulkRequest.residentId = hostResidentItem?.id
                    bulkRequest.notifyId = hostResidentItem?.id
                    bulkRequest.unitsId = unitData?.unitsId
                    bulkRequest.unitNumber = unitData?.unitNumber
                } else {
                    bulkRequest.residentId = dataManager.userId
                    bulkRequest.notifyId = dataManager.userId
                    bulkRequest.unitsId = dataManager.unitsId
                    bulkRequest.unitNumber = dataManager.unitNumber
                }
                binding.etNoteToStaff.text?.let {
                    bulkRequest.notes = it.toString()
                }
            } else {
                bulkRequest.notifyId = intent.getStringExtra("resident_id")
                bulkRequest.residentId = intent.getStringExtra("resident_id")
                bulkRequest.unitsId = intent.getStringExtra("unit_id_extra")
                bulkRequest.unitNumber = intent.getStringExtra("unit_number_extra")
            }
            bulkRequest.propertyId = dataManager.propertyId
            binding.etNoteToStaff.text?.let {
                bulkRequest.notes = it.toString()
            }

            bulkRequest.category = category

            // Without a selected floor id, an empty floor id is sent only when floor selection is
            // enabled; otherwise the request keeps its default.
            selectedVisitorFloor?.id?.let {
                bulkRequest.floorId = it
            } ?: run {
                if (dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true) {
                    bulkRequest.floorId = ""
                }
            }

            selectedVisitorSuite?.id?.let {
                bulkRequest.suiteId = it
            }

            // Returns before any call when a repeating visit lacks its days; the check also hides
            // progress and re-enables the button.
            if (isDayOfMonthAndWeekdayNotSelectedInVisits(bulkRequest.visits)) return

            // The add and edit calls can run at once, and each success shows the message only if
            // the other is unneeded or done. With two valid and one invalid guest, whichever
            // finishes second shows it.
            if (!validList.isNullOrEmpty() && !isAddBulkScheduleSucceed) {
                val addBulkRequest = serverAPIResident.addBulkGuestsScheduling(bulkRequest)
                ApiHelper.enqueueWithRetry(addBulkRequest,
                    object : OnCallbackListener<AddBulkGuestsSchedulingResponse> {
                        override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>?, errorModel: ErrorModel?, toDisplay: Boolean) {
                            hideProgress()
                            displayErrorFromErrorModel(errorModel)
                            binding.btnSaveChanges.isEnabled = true
                        }

                        override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
                            hideProgress()
                            if (response?.code == 200) {
                                isAddBulkScheduleSucceed = true
                                if (inValidList.isNullOrEmpty() || isEditBulkScheduleSucceed) {
                                    showVisitorInviteSentMessage()
                                }
                            } else {
                                binding.btnSaveChanges.isEnabled = true
                                response?.message?.let { displayErrorSnackBar(it) } ?: handleError()
                            }
                        }
                    }
                )
            }
            // The same request object is reused, with both id lists swapped for the invalid guests
            // before the edit call.
            if (!inValidList.isNullOrEmpty() && !isEditBulkScheduleSucceed) {
                bulkRequest.guest_Ids.clear()
                bulkRequest.guestIds.clear()
                inValidList.forEach {
                    it.guestId?.let { id ->
                        bulkRequest.guest_Ids.add(id)
                        bulkRequest.guestIds.add(id)
                    }
                }
                val editBulkRequest = serverAPIResident.editBulkGuestsScheduling(bulkRequest)
                ApiHelper.enqueueWithRetry(editBulkRequest,
                    object : OnCallbackListener<EditGuestResponse> {
                        override fun onFailure(call: Call<EditGuestResponse>?, errorModel: ErrorModel?, toDisplay: Boolean) {
                            hideProgress()
                            displayErrorFromErrorModel(errorModel)
                            binding.btnSaveChanges.isEnabled = true
                        }

                        override fun onResponse(response: EditGuestResponse?) {
                            hideProgress()
                            if (response?.code == 200) {
                                isEditBulkScheduleSucceed = true
                                if (validList.isNullOrEmpty() || isAddBulkScheduleSucceed) {
                                    showVisitorInviteSentMessage()
                                }
                            } else {
                                binding.btnSaveChanges.isEnabled = true
                                response?.message?.let { displayErrorSnackBar(it) } ?: handleError()
                            }
                        }
                    }
                )
            }
        }else if (dataManager.isResident) {
            // Residents send only when service_id is non-empty; that value becomes the guestId of
            // the shared injected request.
            if (intent.getStringExtra("service_id") != null
                && intent.getStringExtra("service_id")?.isNotEmpty() == true) {
                request = addGuestScheduleRequest
                if (intent.getStringExtra("service_id") != null) {
                    showProgress()
                    request.guestId = intent.getStringExtra("service_id")

                    binding.etNoteToStaff.text?.let {
                        request.notes = it.toString()
                    }

                    request.permissionToEnter = binding.switchVisitorPermission.isChecked
                    request.unitLockAccess = binding.switchUnitLockAccess.isChecked

                    if (!dataManager.isResident) {
                        request.unitNumber = intent.getStringExtra("unit_number_extra")
                        request.unitsId = intent.getStringExtra("unit_id_extra")
                    } else {
                        // The resident and unit fields are overwritten only when a host was
                        // picked; otherwise they keep whatever the shared request already holds.
                        if (hostResidentItem!=null) {
                            request.residentId = hostResidentItem?.id
                            request.residentFirstname = hostResidentItem?.firstname
                            request.residentLastname = hostResidentItem?.lastname
                            request.unitsId = unitData?.unitsId
                            request.unitNumber = unitData?.unitNumber
                        }
                    }

                    request.category = category
                    request.visits = createCopyOfVisitList()
                    request.recipientsEmailList = emailList

                    // The day check runs after the visits are set, and returns before the floor,
                    // the suite and the call.
                    if (isDayOfMonthAndWeekdayNotSelectedInVisits(request.visits)) return

                    selectedVisitorFloor?.id?.let {
                        request.floorId = it
                    } ?: run {
                        if (dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true) {
                            request.floorId = ""
                        }
                    }

                    selectedVisitorSuite?.id?.let {
                        request.suiteId = it
                    }
                    binding.etNoteToStaff.text?.let {
                        request.notes = it.toString()
                    }

                    val addGuestSchedule = serverAPIResident.addGuestScheduling(request)

                    ApiHelper.enqueueWithRetry(addGuestSchedule, object : OnCallbackListener<AddGuestScheduleResponse> {
                        override fun onFailure(call: Call<AddGuestScheduleResponse>?, errorModel: ErrorModel?, toDisplay: Boolean) {
                            hideProgress()
                            displayErrorFromErrorModel(errorModel)
                            binding.btnSaveChanges.isEnabled = true
                        }

                        override fun onResponse(response: AddGuestScheduleResponse?) {
                            hideProgress()
                            if (response?.code == 200) {
                                // A 200 response shows the success message and then returns to the
                                // list; any other code re-enables the button and shows the server
                                // message or the generic error.
                                showVisitorInviteSentMessage()
                            } else {
                                binding.btnSaveChanges.isEnabled = true
                                response?.message?.let { displayErrorSnackBar(it) } ?: handleError()
                            }
                        }
                    })
                }
            }
        }else {
            // Staff send a one-guest bulk request whose guest id comes from service_id.
            if (intent.getStringExtra("service_id") != null
                && intent.getStringExtra("service_id")?.isNotEmpty() == true) {
                if (intent.getStringExtra("service_id") != null) {
                    showProgress()
                    val bulkRequest = AddBulkGuestsSchedulingRequest()
                    intent.getStringExtra("service_id")?.let {
                        bulkRequest.guestId = it
                    }

                    bulkRequest.isAddedByPm = dataManager.userType == "3"
                    bulkRequest.guestCreator = dataManager.userName
                    bulkRequest.category = category

                    bulkRequest.unitNumber = intent.getStringExtra("unit_number_extra")
                    bulkRequest.unitsId = intent.getStringExtra("unit_id_extra")
                    bulkRequest.loggedInUserId = dataManager.userId
                    bulkRequest.propertyId = dataManager.propertyId
                    // The guest name is the first name alone, or the first and last names joined
                    // by one space: "A" with no last name gives "A", and "A" with "B" gives "A B".
                    bulkRequest.guestName = intent.getStringExtra("first_name") + if (intent.getStringExtra("last_name").isNullOrEmpty()) {
                        ""
                    } else {
                        " " + intent.getStringExtra("last_name")
                    }

                    bulkRequest.residentId = intent.getStringExtra("resident_id")
                    binding.etNoteToStaff.text?.let {
                        bulkRequest.notes = it.toString()
                    }
                    bulkRequest.permissionToEnter = binding.switchVisitorPermission.isChecked
                    bulkRequest.unitLockAccess = binding.switchUnitLockAccess.isChecked

                    // guest_Ids holds just this guest, with an empty string if the extra is
                    // missing.
                    bulkRequest.guest_Ids.add(intent.getStringExtra("service_id") ?: "")

                    bulkRequest.visits = createCopyOfVisitList()

                    bulkRequest.recipientsEmailList = emailList


                    selectedVisitorFloor?.id?.let {
                        bulkRequest.floorId = it
                    } ?: run {
                        if (dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true) {
                            bulkRequest.floorId = ""
                        }
                    }

                    selectedVisitorSuite?.id?.let {
                        bulkRequest.suiteId = it
                    }

                    if (isDayOfMonthAndWeekdayNotSelectedInVisits(bulkRequest.visits)) return

                    val addBulkRequest = serverAPIResident.addBulkGuestsScheduling(bulkRequest)
                    ApiHelper.enqueueWithRetry(addBulkRequest,
                        object : OnCallbackListener<AddBulkGuestsSchedulingResponse> {
                            override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>?, errorModel: ErrorModel?, toDisplay: Boolean) {
                                hideProgress()
                                displayErrorFromErrorModel(errorModel)
                                binding.btnSaveChanges.isEnabled = true
                            }

                            override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
                                hideProgress()
                                if (response?.code == 200) {
                                    showVisitorInviteSentMessage()
                                } else {
                                    binding.btnSaveChanges.isEnabled = true
                                    response?.message?.let { displayErrorSnackBar(it) } ?: handleError()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Updates an existing schedule, identified by a non-empty service_id or else a non-empty
     * guest_id; both become guestScheduleId.
     */
    fun editGuestScheduling(){
        showProgress()
        val request = EditGuestSchedulingRequest()

        if (intent.getStringExtra("service_id") != null
            && intent.getStringExtra("service_id")?.isNotEmpty() == true) {
            intent.getStringExtra("service_id")?.let {
                request.guestScheduleId = it
            }
        }
        else if  (intent.getStringExtra("guest_id") != null)  {
            intent.getStringExtra("guest_id")?.let {
                if (it.isNotEmpty()) {
                    intent.getStringExtra("guest_id")?.let {
                            guestId ->
                        request.guestScheduleId = guestId
                    }
                }
            }
        }

        request.visits = createCopyOfVisitList()

        request.recipientsEmail = emailList

        request.permissionToEnter = binding.switchVisitorPermission.isChecked
        request.unitLockAccess = binding.switchUnitLockAccess.isChecked

        // The resident id is sent only when a host was picked, so an edit without a host list
        // leaves it unset.
        hostResidentItem?.let {
            request.residentId = it.id
        }

        request.category = category

        selectedVisitorFloor?.id?.let {
            request.floorId = it
        } ?: run {
            if (dbHelper.validateSettingPropertyData?.allowVisitorFloorSelection == true) {
                request.floorId = ""
            }
        }
        selectedVisitorSuite?.id?.let {
            request.suiteId = it
        }
        try{
            binding.etNoteToStaff.text?.let {
                request.notes = it.toString()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // A failed day check stops the update before the call, after re-enabling the button.
        if (isDayOfMonthAndWeekdayNotSelectedInVisits(request.visits)) return

        val call = serverAPIResident.editGuestScheduling(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EditGuestResponse> {
            override fun onFailure(call: Call<EditGuestResponse>?, error: ErrorModel?, toDisplay: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(error)
                binding.btnSaveChanges.isEnabled = true
            }

            // Only code 200 opens the update alert; another code shows the server message if there
            // is one, and an empty body goes to handleError.
            override fun onResponse(responseBody: EditGuestResponse?) {
                hideProgress()
                if (responseBody != null) {
                    if (responseBody.code != null && responseBody.code == 200) {
                        showDialogAlert(
                            resources.getString(R.string.visitor_schedule_update_message),
                            resources.getString(R.string.common_alert),
                            false
                        )
                    } else {
                        binding.btnSaveChanges.isEnabled = true
                        responseBody.message?.let { displayErrorSnackBar(it) }
                    }

                } else {
                    binding.btnSaveChanges.isEnabled = true
                    handleError()
                }
            }

        })
    }

    /**
     * Clones every visit so conversions do not touch the displayed list: on a 24-hour device the
     * times go to 12-hour form, and the dates go to request form according to type and option.
     */
    fun createCopyOfVisitList(): ArrayList<VisitInfo>{
        val list = ArrayList<VisitInfo>()
        visitList.forEach {
            list.add(it.clone())
        }
        list.forEach {
            if (DateFormat.is24HourFormat(this)) {
                it.startTime?.let { startTime ->
                    it.startTime = TimeUtil.getTimeIn12HourFormat(startTime)
                }
                it.endTime?.let { endTime ->
                    it.endTime = TimeUtil.getTimeIn12HourFormat(endTime)
                }
            }
            // Only type 4 and type 2 dates are converted; other types are sent with their cloned
            // fields as they are.
            when (it.schedulingType) {
                4 -> {
                    it.specificDate = TimeUtil.convertToRequestFormat(it.specificDateServer)
                }
                2 -> {
                    when (it.option) {
                        1, 2-> {
                            setStartAndEndDateRequest(it)
                        }
                        3 -> {
                            setStartAndEndDateRequest(it)
                            // The on-screen day of month is raised by one: "14" is sent as "15".
                            // Empty values stay empty.
                            if (!it.dayOfMonth.isNullOrEmpty()) {
                                it.dayOfMonth = (it.dayOfMonth?.toInt()?.plus(1)).toString()
                            }
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Copies the server-form dates into the range fields and fills the display start and end dates
     * in request format.
     */
    fun setStartAndEndDateRequest(info: VisitInfo) {
        info.dateRangeStart = info.startDateServer
        info.dateRangeEnd = info.endDateServer
        info.startDate = TimeUtil.convertToRequestFormat(info.startDateServer)
        info.endDate = TimeUtil.convertToRequestFormat(info.endDateServer)
    }

    /**
     * Returns to the visitor pager for residents or to the preauthorized list for staff, through
     * BaseUtil's back-stack helper.
     */
    fun closeDialog(){
        if (dataManager.isResident) {
            BaseUtil.startActivityForBackToBackBackStack(
                applicationContext,
                VisitorsPagerActivity::class.java, null
            )
        } else {
            BaseUtil.startActivityForBackToBackBackStack(
                applicationContext,
                VisitorsPreauthorizedListActivity::class.java, null
            )
        }
    }

    /**
     * Returns true at the first repeating visit that lacks its days: option 3 needs a day of month
     * and option 2 needs weekdays. The visit is flagged expanded, its row index refreshed,
     * progress hidden, a message shown and the button re-enabled.
     */
    private fun isDayOfMonthAndWeekdayNotSelectedInVisits(visits: ArrayList<VisitInfo>?): Boolean {
        visits?.forEachIndexed { index, visitInfo ->
            if (visitInfo.option == 3 && visitInfo.schedulingType == 2) {
                if (visitInfo.dayOfMonth.isNullOrEmpty()) {
                    hideProgress()
                    val message = resources.getString(R.string.visitor_select_day_validation_error_message)
                    binding.btnSaveChanges.isEnabled = true
                    showSnackBarMessage(message)
                    visitInfo.expanded = true
                    adapter.notifyItemChanged(index)
                    return true
                }
            }
            if (visitInfo.option == 2 && visitInfo.schedulingType == 2 && visitInfo.days.isNullOrEmpty()){
                hideProgress()
                visitInfo.expanded = true
                adapter.notifyItemChanged(index)
                val message= resources.getString(R.string.visitor_select_week_validation_error_message)
                binding.btnSaveChanges.isEnabled = true
                showSnackBarMessage(message)
                return true
            }
        }
        return false
    }

    /**
     * Suites count only in the "office" app type, and then only when the property's suite
     * selection is enabled.
     */
    fun isSuiteEnable(): Boolean{
        if (resources.getString(R.string.rise_app_type) == "office") {
            return dbHelper.validateSettingPropertyData?.visitorSuiteSelection?.enabled == true
        } else {
            return false
        }
    }

    /**
     * Creates a single-time, expanded visit dated today, with the property's default times or
     * fixed fallbacks.
     */
    fun createNewVisit(): VisitInfo {
        val visitInfo = VisitInfo()

        // If either default time is missing, both fall back to 08:00 to 18:00, written as
        // "08:00"/"18:00" or "08:00 AM"/"06:00 PM" to match the device clock.
        if (dbHelper.validateSettingPropertyData?.visitorDefaultStartTime.isNullOrEmpty()
            || dbHelper.validateSettingPropertyData?.visitorDefaultEndTime.isNullOrEmpty()) {
            if (DateFormat.is24HourFormat(applicationContext)) {
                visitInfo.startTime = "08:00"
                visitInfo.endTime = "18:00"
            } else {
                visitInfo.startTime = "08:00 AM"
                visitInfo.endTime = "06:00 PM"
            }
        } else if (dbHelper
                .validateSettingPropertyData
                ?.visitorDefaultStartTime != null) {
            visitInfo.startTime = dbHelper.validateSettingPropertyData?.visitorDefaultStartTime?.let {
                TimeUtil.getTimeFromServerTimeLocalBased(it, this)
            }
            visitInfo.endTime = dbHelper.validateSettingPropertyData?.visitorDefaultEndTime?.let {
                TimeUtil.getTimeFromServerTimeLocalBased(it, this)
            }
        }

        // Both range dates and the specific date start as today, so every picker has a value to
        // open on.
        visitInfo.startDateServer = timeDatePickerController.getCurrentDate()
        visitInfo.endDateServer = timeDatePickerController.getCurrentDate()
        visitInfo.specificDateServer = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd")
        visitInfo.schedulingType = 1
        visitInfo.expanded = true

        return visitInfo
    }

    /**
     * Passes only when a host object was chosen and the field still has text; on failure it shows
     * a prompt and re-enables the save button.
     */
    fun isHostSelected(): Boolean {
        return if (hostResidentItem != null && binding.actHost.text.toString().isNotEmpty()) {
            true
        } else {
            showSnackBarMessage(resources.getString(R.string.visitor_select_host))
            binding.btnSaveChanges.isEnabled = true
            false
        }
    }

    /**
     * Opens the host list only when there are names and it is not already open.
     */
    fun displayHostDropDown(show: Boolean) {
        if (show && hostNameList.isNotEmpty()) {
            if (!binding.actHost.isPopupShowing) {
                binding.actHost.showDropDown()
            }
        }
    }

    /**
     * Request codes 100 and 101 are the ones used by the two-argument showDialogAlert; whatever
     * the result code, the screen returns to the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("GuestDetailsScheduleActivity, onActivityResult, requestCode $requestCode, resultCode $resultCode")
        if (requestCode == 100 || requestCode == 101) {
            closeDialog()
        }
    }

    /**
     * Shows the text as a snackbar, and two seconds later opens the list screen for result only if
     * the text contains the success string, compared in lower case. The title is not used.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        SnackbarUtil.displaySnackbar(this.findViewById(android.R.id.content),
            alertText)
        Handler(Looper.getMainLooper()).postDelayed({
            if (alertText?.lowercase()
                    ?.contains(resources.getString(R.string.common_success_text).lowercase()) == true) {
                if (dataManager.isResident) {
                    BaseUtil.startActivityForResultForBackToBackBackStack(this,
                        VisitorsPagerActivity::class.java, null,
                        100
                    )
                } else {
                    BaseUtil.startActivityForResultForBackToBackBackStack(this,
                        VisitorsPreauthorizedListActivity::class.java, null,
                        101
                    )
                }
            }
        }, 2000)
    }

    /**
     * Created lazily on first use, so it is ready whenever getUnitResident asks it for residents.
     */
    private val unitResidentViewModel by viewModels<UnitResidentViewModel>()

    /**
     * Skipped once the activity is finishing. OK either closes to the list for a new guest or
     * opens the guest detail with the service_id, and then this activity finishes.
     */
    fun showDialogAlert(alertText: String, title: String, isNewGuest: Boolean) {
        try {
            if (!this.isFinishing) {
                Utils.showAlertDialog(this,
                    title, alertText,
                    resources.getString(R.string.common_ok),
                    null,
                    {
                        if (isNewGuest) {
                            closeDialog()
                        } else {
                            val bundle = Bundle()
                            bundle.putString("service_id", intent.getStringExtra("service_id"))
                            // IS_EDITED is added only when a host is chosen whose id differs from
                            // the host saved in the details response.
                            if (!hostResidentItem?.id.isNullOrEmpty()
                                && hostResidentItem?.id != hostResidentId) {
                                bundle.putBoolean("IS_EDITED", true)
                            }
                            if (dataManager.isResident) {
                                BaseUtil.startActivityWhithoutHistory(applicationContext,
                                    GuestDetailsActivity::class.java, bundle)
                            } else {
                                BaseUtil.startActivityWhithoutHistory(applicationContext,
                                    VisitorsPreauthorizedDetailActivity::class.java,
                                    bundle)
                            }
                        }
                        this.finish()
                    },
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            // Any error while building the dialog is logged, and the screen stays as it is.
            Timber.e("GuestDetailsScheduleActivity - showDialogAlert - errMessage: ${e.message}")
            e.printStackTrace()
        }
    }

}
