/*
 * Sends add and edit assignment requests to AssignmentsRepository inside viewModelScope and
 * publishes each outcome as a Result on its own LiveData. Each call first posts Loading, then
 * replaces it with the repository's result, or hands a thrown exception to handleException on the
 * same LiveData. Screens observe the read-only getters to react to progress and completion.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AddAssignmentsViewModel @Inject constructor(private val assignmentsRepository: AssignmentsRepository) :
    ViewModel() {

    /**
     * Separate holders let a screen tell add outcomes from edit outcomes, even though both carry
     * an AddAssignmentResponse.
     */
    private val mutableAddAssignmentLiveData = MutableLiveData<Result<AddAssignmentResponse>>()
    private val mutableEditAssignmentLiveData = MutableLiveData<Result<AddAssignmentResponse>>()

    fun addAssignment(addAssignmentsRequest: AddAssignmentsRequest) {
        viewModelScope.launch {
            try {
                // Loading is set before the call so observers can show progress. viewModelScope
                // runs on the main thread, so setting value directly is allowed.
                mutableAddAssignmentLiveData.value = Result.Loading
                mutableAddAssignmentLiveData.value = assignmentsRepository.addAssignment(addAssignmentsRequest)
            } catch (e: Exception) {
                mutableAddAssignmentLiveData.handleException(e)
            }
        }
    }

    fun editAssignment(editAssignmentsRequest: EditAssignmentsRequest) {
        viewModelScope.launch {
            try {
                mutableEditAssignmentLiveData.value = Result.Loading
                mutableEditAssignmentLiveData.value = assignmentsRepository.editAssignment(editAssignmentsRequest)
            } catch (e: Exception) {
                mutableEditAssignmentLiveData.handleException(e)
            }
        }
    }

    fun getAddAssignmentLiveData(): LiveData<Result<AddAssignmentResponse>> {
        return mutableAddAssignmentLiveData
    }

    fun getEditAssignmentLiveData(): LiveData<Result<AddAssignmentResponse>> {
        return mutableEditAssignmentLiveData
    }
}
