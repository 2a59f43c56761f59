/*
 * Loads the property contact list through the injected repository and publishes each step to
 * observers as a Result. Callers observe getPropertyContactListEvent and then call
 * getPropertyContactList. Each call emits Loading, then either the repository's result or an
 * Error.
 */
package com.garlero.riseliving.ui.resident.contacts.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PropertyContactViewModel @Inject constructor(
    val app: Application,
    val repo: IPropertyContactRepository,
) : AndroidViewModel(app) {

    private val mutablePropertyContactListLiveData = MutableLiveData<Result<PropertyContactResponse>>()
    /**
     * Read-only view of the private MutableLiveData, so only this class can post new states.
     */
    val getPropertyContactListEvent: LiveData<Result<PropertyContactResponse>> get() = mutablePropertyContactListLiveData

    fun getPropertyContactList() {
        viewModelScope.launch {
            try {
                // Loading is set before the suspending call, so observers can show progress while
                // the repository works.
                mutablePropertyContactListLiveData.value = Result.Loading
                mutablePropertyContactListLiveData.value = repo.getPropertyContactList()
            } catch (e: Exception) {
                // When the exception has no message, toString on the null gives the text "null".
                mutablePropertyContactListLiveData.value = Result.Error(e.message.toString())
            }
        }
    }

}
