/*
 * Turns each state of the sign-in request into the card's next step. Loading shows the sign-in
 * progress. Success saves the email and password on the holder and starts bluboxLogin with them.
 * Failure reopens the login prompt.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginCredentialResponse

/** The property's BluBox sign-in arrived: the card signs in with it; without one it offers to ask again. */
class BluBoxLoginCredentialResponseObserver(private val holder: BluboxViewHolder) :
    Observer<Result<BluBoxLoginCredentialResponse.Data>> {
    override fun onChanged(value: Result<BluBoxLoginCredentialResponse.Data>) {
        when (value) {
            is Result.Loading -> holder.displayBluBoxLoginProcess()
            is Result.Success -> {
                // Null fields become empty strings, so the holder and bluboxLogin always get
                // non-null text.
                holder.userEmail = value.data.email ?: ""
                holder.userPassword = value.data.password ?: ""
                holder.bluboxViewModel?.bluboxLogin(holder.userEmail, holder.userPassword)
            }
            is Result.Failure -> holder.showLogin("login_credentials", value.exception.message?.ifEmpty { null })
        }
    }
}
