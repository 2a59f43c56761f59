/*
 * Loads the two lists behind the first sign-up step: properties, then the units of a property
 * chosen by id. Each getter runs its request on the IO dispatcher and publishes the outcome on the
 * main thread. An empty list means the server answered with nothing to show, and null means the
 * request failed. No Loading state is published, so the screen has to show its own progress while
 * it waits.
 */
package com.garlero.riseliving.ui.common.signupStepOne.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject

/**
 * Sign-up step one: the properties open to sign-up, then the units of the chosen one. A failed
 * load posts null, which leaves the screen's lists as they are.
 */
@HiltViewModel
class SignUpStepOneViewModel @Inject constructor(
    private val serverAPI: ServerAPI
) : ViewModel() {

    /**
     * Holds the outcome of the last getPropertyList call. It stays unset until the first request
     * ends.
     */
    private val mutablePropertyListEvent = MutableLiveData<List<PropertiesResponse.Result>?>()
    val propertyListEvent: LiveData<List<PropertiesResponse.Result>?> get() = mutablePropertyListEvent

    private val mutableUnitListEvent = MutableLiveData<ArrayList<UnitModel>?>()
    val unitListEvent: LiveData<ArrayList<UnitModel>?> get() = mutableUnitListEvent

    fun getPropertyList() {
        viewModelScope.launch {
            // The call uses the same paging arguments as getUnitList. The Result wrapping happens
            // in extractValue, so a failure does not throw out of the coroutine here.
            val result = withContext(Dispatchers.IO) { serverAPI.getSignUpPropertyList(1, 100000).extractValue() }
            when (result) {
                is Result.Success -> mutablePropertyListEvent.value = result.data.data?.results ?: arrayListOf()
                is Result.Failure -> {
                    // The message is logged, and the null value tells observers that this load
                    // failed.
                    Timber.e("SignUpStepOneViewModel - getPropertyList - errMessage: ${result.exception.message}")
                    mutablePropertyListEvent.value = null
                }
                else -> {}
            }
        }
    }

    fun getUnitList(propertyId: String) {
        viewModelScope.launch {
            // The property id is passed unchecked. An empty or unknown id is left for the server
            // to answer, as a Success or a Failure.
            val result = withContext(Dispatchers.IO) { serverAPI.getUnitList(propertyId, 1, 100000).extractValue() }
            when (result) {
                is Result.Success -> mutableUnitListEvent.value = result.data.data?.results ?: arrayListOf()
                is Result.Failure -> {
                    Timber.e("SignUpStepOneViewModel - getUnitList - errMessage: ${result.exception.message}")
                    mutableUnitListEvent.value = null
                }
                else -> {}
            }
        }
    }
}
