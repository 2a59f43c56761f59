/*
 * Holds the state of the add and edit work-order form and loads its choices from the server for
 * the user's property. Each loader fills an issue, question or name/id list, then sets its Loaded
 * flag to true, or on failure posts the server message to errorMessage. Locations depend on the
 * picked problem and suites on the picked unit, so their loaders take that id. saveWorkOrder
 * copies the due date and the questionList into the shared request, sends it as an add or an edit,
 * and posts the reply to workOrderSaved.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.WOStaffContactsResponse
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderIssueResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderStaffNameComparator
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * The add / edit work-order form: the request being filled, the dropdown lists (names and ids kept in the same
 * order) and the calls that load them and send the request.
 */
@HiltViewModel
class AddEditNormalWorkOrderViewModel @Inject constructor(
    val serverAPI: ServerAPI,
    val dataManager: DataManager,
    val dbHelper: DBHelper
) : ViewModel() {
    /**
     * Kept for the whole form: pickers write into it, getLocations reads its locationId, and
     * saveWorkOrder fills the last fields and sends it.
     */
    var addEditNormalWorkOrderRequest = AddEditNormalWorkOrderRequest()

    /** The work order being edited; null when a new one is added. */
    var workOrderId: String? = null

    /**
     * Copied into the request's dueDate on every save, so a null here clears the due date that is
     * sent.
     */
    var formattedDueDate: String? = null
    /**
     * When set, getLocations finds the request's current locationId in the new list and fills
     * selectedLocationName.
     */
    var loadPreviousLocation = false
    var selectedLocationName: String? = null
    var selectedSuiteName: String? = null

    /**
     * The issues exactly as the server returns them; unlike the lists below, they are not split
     * into names and ids.
     */
    val issueList = ArrayList<WorkOrderIssueResponse.WorkOrderIssueList>()
    /**
     * Each name list and its id list are filled together in one loop, so the same index in both
     * gives the same entry; a picked position can be turned into an id by indexing the matching id
     * list.
     */
    val problemNameList = ArrayList<String>()
    val problemIdList = ArrayList<String>()
    val locationNameList = ArrayList<String>()
    val locationIdList = ArrayList<String>()
    val unitNameList = ArrayList<String>()
    val unitIdList = ArrayList<String>()
    val suiteNameList = ArrayList<String>()
    val suiteIdList = ArrayList<String>()

    val questionList = ArrayList<Questions>()
    /**
     * Each flag is set to true only after its list has been replaced, and never after a failure,
     * so observers can read the list once it fires.
     */
    val questionsLoaded = MutableLiveData<Boolean>()
    val issuesLoaded = MutableLiveData<Boolean>()
    val problemsLoaded = MutableLiveData<Boolean>()
    val locationsLoaded = MutableLiveData<Boolean>()
    val unitsLoaded = MutableLiveData<Boolean>()
    val suitesLoaded = MutableLiveData<Boolean>()
    val assigneeList = MutableLiveData<List<WOStaffUserContact>>()
    val workOrderSaved = MutableLiveData<WorkOrderDetailsResponse?>()
    val errorMessage = MutableLiveData<String?>()

    /** True only for non-resident users whose stored features include "wom". */
    fun isWorkOrderManager(): Boolean =
        !dataManager.isResident && dbHelper.getFeatureBySlugFromDB("wom") != null

    fun getWorkOrderIssues() {
        ApiHelper.enqueueWithRetry(serverAPI.getWorkOrderIssues(dataManager.propertyId), object : OnCallbackListener<WorkOrderIssueResponse> {
            override fun onResponse(response: WorkOrderIssueResponse?) {
                issueList.clear()
                // A missing response or result list leaves issueList empty, but issuesLoaded is
                // still set to true.
                issueList.addAll(response?.data?.results ?: arrayListOf())
                issuesLoaded.value = true
            }

            override fun onFailure(call: Call<WorkOrderIssueResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Failures leave the list and its flag as they were; errorMessage becomes null
                // when there is no error model.
                errorMessage.value = errorModel?.msg
            }
        })
    }

    /** The property's custom questions; the answers are written into them as the resident fills the list. */
    fun getWorkOrderQuestions() {
        ApiHelper.enqueueWithRetry(serverAPI.getWorkOrderQuestions(dataManager.propertyId), object : OnCallbackListener<ReservationPageResponse<Questions>> {
            override fun onResponse(response: ReservationPageResponse<Questions>?) {
                questionList.clear()
                questionList.addAll(response?.data?.results ?: arrayListOf())
                questionsLoaded.value = true
            }

            override fun onFailure(call: Call<ReservationPageResponse<Questions>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    fun getWorkOrderProblems() {
        ApiHelper.enqueueWithRetry(serverAPI.getWorkOrderProblems(dataManager.propertyId), object : OnCallbackListener<ReservationPageResponse<WorkOrderProblem>> {
            override fun onResponse(response: ReservationPageResponse<WorkOrderProblem>?) {
                problemNameList.clear()
                problemIdList.clear()
                response?.data?.results?.forEach {
                    // A missing name or id is stored as an empty string instead of being skipped,
                    // so the two lists keep the same length and order.
                    problemNameList.add(it.name ?: "")
                    problemIdList.add(it.id ?: "")
                }
                problemsLoaded.value = true
            }

            override fun onFailure(call: Call<ReservationPageResponse<WorkOrderProblem>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    /** The locations of the picked problem; with loadPreviousLocation the edited order's location is picked again. */
    fun getLocations(problemId: String?) {
        ApiHelper.enqueueWithRetry(serverAPI.getWorkOrderLocations(problemId), object : OnCallbackListener<ReservationPageResponse<SuitInfo>> {
            override fun onResponse(response: ReservationPageResponse<SuitInfo>?) {
                locationNameList.clear()
                locationIdList.clear()
                response?.data?.results?.forEach {
                    locationNameList.add(it.name)
                    locationIdList.add(it.id)
                }
                // For example, with ids [a, b], names [Lobby, Gym] and request locationId b, index
                // 1 gives "Gym"; an id that is not in the list gives null.
                if (loadPreviousLocation) {
                    val index = locationIdList.indexOf(addEditNormalWorkOrderRequest.locationId)
                    selectedLocationName = if (index >= 0) locationNameList[index] else null
                }
                locationsLoaded.value = true
            }

            override fun onFailure(call: Call<ReservationPageResponse<SuitInfo>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    fun getUnits() {
        // A missing propertyId is sent as an empty string here, while the other loaders pass it on
        // as it is.
        ApiHelper.enqueueWithRetry(serverAPI.getUnitList(dataManager.propertyId ?: "", 1, 0), object : OnCallbackListener<UnitListResponse> {
            override fun onResponse(response: UnitListResponse?) {
                unitNameList.clear()
                unitIdList.clear()
                response?.data?.results?.forEach {
                    unitNameList.add(it.unitNumber ?: "")
                    unitIdList.add(it.id ?: "")
                }
                unitsLoaded.value = true
            }

            override fun onFailure(call: Call<UnitListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    fun getSuites(unitId: String?) {
        // Both suite lists are replaced on each call, so choosing a new unit drops the previous
        // unit's suites.
        ApiHelper.enqueueWithRetry(serverAPI.getUnitSuites(unitId), object : OnCallbackListener<ReservationPageResponse<SuitInfo>> {
            override fun onResponse(response: ReservationPageResponse<SuitInfo>?) {
                suiteNameList.clear()
                suiteIdList.clear()
                response?.data?.results?.forEach {
                    suiteNameList.add(it.name)
                    suiteIdList.add(it.id)
                }
                suitesLoaded.value = true
            }

            override fun onFailure(call: Call<ReservationPageResponse<SuitInfo>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    /** The active staff a work-order manager can assign the order to, sorted by name. */
    fun getWorkOrderAssignee() {
        // Filters on users who are not deleted, have an active status and belong to the user's
        // property; the query is built and its url passed to the call.
        val request = RequestHelper("api/users?")
        request.setParam("filters%5Bis_deleted%5D", false)
        request.setParam("filters%5Bstatus%5D", true)
        request.setParam("filters%5Bproperty_id%5D", dataManager.propertyId)
        ApiHelper.enqueueWithRetry(serverAPI.getAllWOStaffContacts(request.url), object : OnCallbackListener<WOStaffContactsResponse> {
            override fun onResponse(response: WOStaffContactsResponse?) {
                // A missing result list posts an empty list rather than null, and the sort runs
                // before posting, so observers only ever see the sorted order.
                assigneeList.value = (response?.data?.results ?: arrayListOf()).sortedWith(AddEditNormalWorkOrderStaffNameComparator())
            }

            override fun onFailure(call: Call<WOStaffContactsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }

    /** Adds the work order, or updates it when workOrderId is set; at the user's property unless staff chose one. */
    fun saveWorkOrder() {
        // A propertyId already set on the request is kept, and the user's property is used only
        // when none was chosen.
        addEditNormalWorkOrderRequest.propertyId = addEditNormalWorkOrderRequest.propertyId ?: dataManager.propertyId
        addEditNormalWorkOrderRequest.dueDate = formattedDueDate
        // The request is given the same list object, so any answers written into its questions
        // before the send go with it.
        addEditNormalWorkOrderRequest.questions = questionList
        // A null workOrderId means a new order; otherwise the same request body updates that
        // order.
        val call = if (workOrderId == null) serverAPI.addNormalWorkOrder(addEditNormalWorkOrderRequest)
        else serverAPI.editNormalWorkOrder(workOrderId, addEditNormalWorkOrderRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkOrderDetailsResponse> {
            override fun onResponse(response: WorkOrderDetailsResponse?) {
                // The server's reply is posted as it is, and it may be null.
                workOrderSaved.value = response
            }

            override fun onFailure(call: Call<WorkOrderDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                errorMessage.value = errorModel?.msg
            }
        })
    }
}
