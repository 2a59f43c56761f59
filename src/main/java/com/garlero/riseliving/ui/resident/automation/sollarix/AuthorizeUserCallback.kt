package com.garlero.riseliving.ui.resident.automation.sollarix

import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource

/**
 * Hands each authorization answer that the SDK emits to the caller of authorizeUser.
 */
class AuthorizeUserCallback(private val authLoginCallback: (Resource<Boolean>) -> Unit) : Observer<Resource<Boolean>> {
    override fun onChanged(value: Resource<Boolean>) {
        authLoginCallback(value)
    }
}
