/*
 * Each public call passes its Retrofit call to load, which enqueues it through ApiHelper with
 * retry and posts the page's results to the matching LiveData. getSearchLists starts two
 * independent requests, so problems and categories can arrive in either order. Every request
 * reports its failures to the one shared errorMessage.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * One page of work orders (api/work-orders with the list's filters) at a time, and the problems and categories the
 * staff's search criteria offer; a failure gives its message.
 */
@HiltViewModel
class WorkOrderListViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    val workOrders = MutableLiveData<ArrayList<WorkOrderItemData>>()
    val problems = MutableLiveData<ArrayList<WorkOrderProblem>>()
    val categories = MutableLiveData<ArrayList<WorkOrderCategory>>()
    /**
     * The latest failure overwrites any earlier message, and a later successful load does not
     * clear it.
     */
    val errorMessage = MutableLiveData<String?>()

    fun getWorkOrders(url: String) = load(serverAPI.getWorkOrders(url), workOrders)

    fun getSearchLists(propertyId: String?) {
        load(serverAPI.getWorkOrderProblems(propertyId), problems)
        load(serverAPI.getWorkOrderCategories(propertyId), categories)
    }

    /**
     * This works for any list wrapped in ReservationPageResponse. Only data.results is kept; the
     * page's other fields are dropped.
     */
    private fun <T> load(call: Call<ReservationPageResponse<T>>, results: MutableLiveData<ArrayList<T>>) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ReservationPageResponse<T>> {
            override fun onResponse(response: ReservationPageResponse<T>?) {
                // A null response or missing data posts an empty list, so observers never receive
                // null. postValue may be called from any thread.
                results.postValue(response?.data?.results ?: arrayListOf())
            }

            override fun onFailure(call: Call<ReservationPageResponse<T>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The list is emptied before the message is posted, so a screen that showed
                // earlier results clears them on a failed reload.
                results.postValue(arrayListOf())
                errorMessage.postValue(errorModel?.errorResponse)
            }
        })
    }
}
