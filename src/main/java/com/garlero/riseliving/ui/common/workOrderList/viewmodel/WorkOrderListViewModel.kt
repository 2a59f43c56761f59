package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/** One page of work orders (api/work-orders with the list's filters) at a time; a failure gives its message. */
@HiltViewModel
class WorkOrderListViewModel @Inject constructor(private val serverAPI: ServerAPI) : ViewModel() {

    val workOrders = MutableLiveData<ArrayList<WorkOrderItemData>>()
    val errorMessage = MutableLiveData<String?>()

    fun getWorkOrders(url: String) {
        ApiHelper.enqueueWithRetry(serverAPI.getWorkOrders(url), object : OnCallbackListener<ReservationPageResponse<WorkOrderItemData>> {
            override fun onResponse(response: ReservationPageResponse<WorkOrderItemData>?) {
                workOrders.postValue(response?.data?.results ?: arrayListOf())
            }

            override fun onFailure(call: Call<ReservationPageResponse<WorkOrderItemData>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                workOrders.postValue(arrayListOf())
                errorMessage.postValue(errorModel?.errorResponse)
            }
        })
    }
}
