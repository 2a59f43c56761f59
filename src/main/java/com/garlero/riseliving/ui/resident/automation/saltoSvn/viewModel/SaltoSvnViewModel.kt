package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Shared by the Salto SVN card, its door list and its dialogs. The state LiveData carries the
 * helper's state strings (REGISTER_PROGRESS, MKEY_PROGRESS, DOOR_OPEN_PROGRESS, REGISTER_REQUIRED,
 * UNLOCK_TRIGGER_EVENT ...); the door list and key answers are fed from the repository.
 */
@HiltViewModel
class SaltoSvnViewModel @Inject constructor(
    private val saltoSvnRepository: SaltoSvnRepository,
) : ViewModel() {

    val mutableSaltoStateLiveData = MutableLiveData<String>()
    val mutableIsOpenDoorDialogClosedLiveData = MutableLiveData<Boolean>()
    private val saltoSvnDoorListLiveData = MediatorLiveData<SaltoSvnDoorResponse>()

    fun observeOnSaltoState(): MutableLiveData<String> = mutableSaltoStateLiveData

    /** Fetches the door list again; every observer of the shared list gets the answer. */
    fun observeOnSaltoSvnDoorList(): LiveData<SaltoSvnDoorResponse> {
        val source = saltoSvnRepository.getSaltoSvnDoors()
        saltoSvnDoorListLiveData.addSource(source) {
            saltoSvnDoorListLiveData.removeSource(source)
            saltoSvnDoorListLiveData.value = it
        }
        return saltoSvnDoorListLiveData
    }

    fun observeOnSaltoSvnOpenDoor(doorId: String?): LiveData<SaltoSvnDoorOpenResponse> =
        saltoSvnRepository.openSaltoSvnDoor(doorId)

    /** Fetches fresh key data; the repository stores it before the answer is published. */
    fun observeOnSaltoMkeyData(): LiveData<SaltoSvnMKeyDataResponse> = saltoSvnRepository.getMkeyData()

    fun registerUserOnSalto(): LiveData<SaltoSvnMKeyDataResponse> = saltoSvnRepository.registerUserOnSalto()
}
