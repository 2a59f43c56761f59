package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.MindbodyClassTimingsUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.usecase.RegisterMindbodyUserUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The loaded classes, and whether the register icon shows (the resident is not on Mindbody yet). */
data class MindbodyClassListEvent(
    val enableRegisterProfileIcon: Boolean,
    val classes: List<MindbodyClasses>
)

/**
 * The Mindbody classes of the property. Activity-scoped: the host, the list and the class detail
 * share it, and the detail reads the chosen class and its row from it.
 */
@HiltViewModel
class MindbodyClassesListViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val registerMindbodyUserUseCase: RegisterMindbodyUserUseCase,
    private val classTimingsUseCase: MindbodyClassTimingsUseCase
) : ViewModel() {

    /** The class opened in the detail screen, and its row in the list. */
    var mindbodyClasses: MindbodyClasses? = null
    var index = 0

    private val mutableUpdateIconAndClassListEvent = MutableLiveData<MindbodyClassListEvent>()
    val updateIconAndClassListEvent: LiveData<MindbodyClassListEvent> get() = mutableUpdateIconAndClassListEvent

    private val mutableErrorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> get() = mutableErrorMessage

    fun refreshMindbodyClassesList() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { serverResidentAPI.getMindbodyClasses().extractValue() }
            when (result) {
                is Result.Success -> mutableUpdateIconAndClassListEvent.value = MindbodyClassListEvent(
                    !registerMindbodyUserUseCase.isRegistered(),
                    result.data.data?.results ?: arrayListOf()
                )
                is Result.Failure -> mutableErrorMessage.value = result.exception.message
                else -> Unit
            }
        }
    }

    fun getClassTimings(item: MindbodyClasses): String =
        classTimingsUseCase.getClassTimings(item.clazz?.startDateTime, item.clazz?.endDateTime)
}
