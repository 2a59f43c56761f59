/*
 * Loads the property's quick actions for the home screen. Each getQuickActionList call publishes
 * Loading and then the repository's result into one LiveData, which observers read through
 * quickActionsEvent.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.ui.resident.home.repository.IResidentHomeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class QuickActionViewModel @Inject constructor(
    private val repository: IResidentHomeRepository
) : ViewModel() {

    /**
     * Private and writable here only; views see it through the read-only LiveData.
     */
    private val mutableQuickActions = MutableLiveData<Result<HomePageResponse?>>()

    /** Loading, then the property with its quick actions or the failure. */
    val quickActionsEvent: LiveData<Result<HomePageResponse?>> get() = mutableQuickActions

    fun getQuickActionList() {
        // Runs in viewModelScope on the main thread, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // Set before the suspending call, so observers can show progress until the result
            // arrives.
            mutableQuickActions.value = Result.Loading
            mutableQuickActions.value = repository.getQuickActionList()
        }
    }
}
