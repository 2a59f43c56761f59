/*
 * Tracks whether a Mindbody registration is running while RegisterMindbodyUserUseCase registers
 * the signed-in resident. registerUser sets the flag, awaits the use case's register call in the
 * view model's scope and then clears the flag, so the screen can show progress from isRegistering.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.host.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.ui.resident.concierge.mindbody.host.domain.usecase.RegisterMindbodyUserUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The Mindbody screen's registration of the resident on Mindbody (the register icon). */
@HiltViewModel
class MindbodyHostViewModel @Inject constructor(
    private val registerMindbodyUserUseCase: RegisterMindbodyUserUseCase
) : ViewModel() {

    private val mutableIsRegistering = MutableStateFlow(false)
    /**
     * This is the read-only view of the flag; the mutable flow stays private, so only registerUser
     * changes it.
     */
    val isRegistering: StateFlow<Boolean> get() = mutableIsRegistering

    fun registerUser() {
        viewModelScope.launch {
            mutableIsRegistering.value = true
            registerMindbodyUserUseCase.register()
            mutableIsRegistering.value = false
        }
    }
}
