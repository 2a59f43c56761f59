package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.packages.PackageEnvelope
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.usecase.RegisterMindbodyUserUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import javax.inject.Inject

/**
 * One Mindbody class: booking it (the resident is registered on Mindbody first when needed) and
 * cancelling the enrollment. What the list must learn on back is kept in updateListItem (this row)
 * and initiateApiCall (the whole list).
 */
@HiltViewModel
class MindbodyClassDetailViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val registerMindbodyUserUseCase: RegisterMindbodyUserUseCase
) : ViewModel() {

    sealed class Action {
        data class UpdateMindbodyClassList(val data: MindbodyClasses) : Action()
        data class BookingResponse(val data: MindbodyClasses) : Action()
        data class NoConnectionError(val errorModel: ErrorModel?) : Action()
        object ShowLoading : Action()
        data class Error(val errorModel: ErrorModel?) : Action()
        object HideLoading : Action()
        object ShowRegisterDialog : Action()
        object RegisterToMindbodyResponse : Action()
        data class CancelEnrollmentResponse(val data: MindbodyClasses) : Action()
    }

    // Buffered, so what is sent before the screen collects is still delivered.
    private val actionChannel = Channel<Action>(Channel.BUFFERED)
    val action: Flow<Action> = actionChannel.receiveAsFlow()

    var mindBodyClasses: MindbodyClasses? = null
    var selectedClassId: String? = null
    var selectedMindbodyClasses: MindbodyClasses? = null
    var checkoutUrl: String? = null
    var initiateApiCall = false
    var updateListItem = false

    fun displayMindbodyClassDetail(data: MindbodyClasses?) {
        mindBodyClasses = data
        data?.let { actionChannel.trySend(Action.UpdateMindbodyClassList(it)) }
    }

    /** The class again from the server (after checkout); the list is then reloaded on back. */
    fun getClassDetail() {
        val classId = mindBodyClasses?.clazz?.id?.toString() ?: return
        request(serverResidentAPI.getMindbodyClass(classId)) { data ->
            initiateApiCall = true
            listOf(Action.UpdateMindbodyClassList(data))
        }
    }

    /** A new booking starts without the last one's checkout. */
    fun resetParticipationStatus() {
        checkoutUrl = null
    }

    /** Books the selected class (this screen has no staff sheet, so the class's own staff is kept). */
    fun fetchStaffListAndShowBottomSheet(locationId: String) {
        bookClass(selectedClassId)
    }

    /** A Mindbody client books a class; anyone else registers on Mindbody with the booking. */
    val isMindbodyClient: Boolean get() = registerMindbodyUserUseCase.isRegistered()

    fun isWaitlistEnabled(): Boolean =
        mindBodyClasses?.clazz?.let { it.isWaitlistAvailable == true && it.isAvailable == false } ?: false

    fun book() {
        bookClass(mindBodyClasses?.clazz?.id?.toString())
    }

    fun cancelMindbodyClassEnrollment(mindbodyClasses: MindbodyClasses?) {
        val classId = mindbodyClasses?.clazz?.id?.toString() ?: return
        request(serverResidentAPI.cancelMindbodyClassBooking(classId)) { data ->
            updateListItem = true
            listOf(Action.CancelEnrollmentResponse(data), Action.UpdateMindbodyClassList(data))
        }
    }

    private fun bookClass(classId: String?) {
        if (classId == null) return
        viewModelScope.launch {
            if (!registerMindbodyUserUseCase.isRegistered()) {
                actionChannel.send(Action.ShowRegisterDialog)
                val registered = registerMindbodyUserUseCase.register()
                actionChannel.send(Action.RegisterToMindbodyResponse)
                if (registered is Result.Failure) {
                    actionChannel.send(failure(registered.exception))
                    return@launch
                }
            }
            request(serverResidentAPI.bookMindbodyClass(classId)) { data ->
                updateListItem = true
                listOf(Action.BookingResponse(data), Action.UpdateMindbodyClassList(data))
            }
        }
    }

    /** Runs the call between ShowLoading and HideLoading; its class becomes this screen's class. */
    private fun request(call: Call<PackageEnvelope<MindbodyClasses>>, onSuccess: (MindbodyClasses) -> List<Action>) {
        viewModelScope.launch {
            actionChannel.send(Action.ShowLoading)
            val result = withContext(Dispatchers.IO) { call.extractValue() }
            actionChannel.send(Action.HideLoading)
            when (result) {
                is Result.Success -> result.data.data?.let { data ->
                    mindBodyClasses = data
                    onSuccess(data).forEach { actionChannel.send(it) }
                }
                is Result.Failure -> actionChannel.send(failure(result.exception))
                else -> Unit
            }
        }
    }

    /** A request that got no answer is a connection error; a refused one shows the server's message. */
    private fun failure(exception: Exception): Action {
        val errorModel = (exception as? ApiException)?.errorModel
        return if (errorModel?.responseCode == 0) Action.NoConnectionError(errorModel) else Action.Error(errorModel)
    }
}
