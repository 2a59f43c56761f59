/*
 * Each of the four calls starts a request through ApiHelper.enqueueWithRetry and posts the outcome
 * to its own LiveData, which the screen observes. The shared callback builder turns a null body or
 * a failure into a freshly built response whose only content is errorMessage. Observers therefore
 * tell an error from an answer by errorMessage. Each LiveData field is shared by every call of its
 * method, so a later result overwrites an earlier one.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/** The Schindler elevator calls: the terminals, a terminal's floors, a call and the latest calls. */
@HiltViewModel
class SchindlerViewModel @Inject constructor(private val serverResidentAPI: ServerResidentAPI) : ViewModel() {

    val terminalLiveData = MutableLiveData<TerminalResponse>()
    val floorLiveData = MutableLiveData<FloorResponse>()
    val callElevatorLiveData = MutableLiveData<CallElevatorResponse>()
    val recentElevatorLiveData = MutableLiveData<RecentElevatorResponse>()

    fun getTerminals() {
        // ::TerminalResponse supplies the empty instance for the error path. It is built only when
        // the body is null or the call fails.
        ApiHelper.enqueueWithRetry(serverResidentAPI.getElevatorTerminals(), callback(terminalLiveData, ::TerminalResponse) { r, m -> r.errorMessage = m })
    }

    fun getFloors(terminalId: String) {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getElevatorFloors(terminalId), callback(floorLiveData, ::FloorResponse) { r, m -> r.errorMessage = m })
    }

    fun callElevator(request: CallElevatorResponse.CallElevator) {
        ApiHelper.enqueueWithRetry(serverResidentAPI.callElevator(request), callback(callElevatorLiveData, ::CallElevatorResponse) { r, m -> r.errorMessage = m })
    }

    fun getRecentElevators() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getRecentElevatorCalls(1, 5), callback(recentElevatorLiveData, ::RecentElevatorResponse) { r, m -> r.errorMessage = m })
    }

    /** Posts the answer, or an empty answer carrying the error text. */
    private fun <T> callback(data: MutableLiveData<T>, empty: () -> T, setError: (T, String) -> Unit) =
        object : OnCallbackListener<T> {
            // postValue can be called from any thread. If two values are posted before the main
            // thread handles them, only the last one reaches observers.
            override fun onResponse(response: T?) {
                // A null body is reported as the error "Empty response from server" on an
                // otherwise empty response.
                data.postValue(response ?: empty().also { setError(it, "Empty response from server") })
            }

            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The text is errorModel's errorResponse, or an empty string when errorModel or
                // that text is null. In that case errorMessage is empty even though the call
                // failed.
                data.postValue(empty().also { setError(it, errorModel?.errorResponse ?: "") })
            }
        }
}
