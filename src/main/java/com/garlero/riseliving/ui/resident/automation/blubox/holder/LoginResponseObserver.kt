package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result

/** BluBox sign-in: on success the session time is stored and the set-up goes on; else the card offers Login with why it failed. */
class LoginResponseObserver(private val holder: BluboxViewHolder) : Observer<Result<Boolean>> {
    override fun onChanged(value: Result<Boolean>) {
        when (value) {
            is Result.Loading -> holder.displayBluBoxLoginProcess()
            is Result.Success -> {
                holder.dataManager.setBluboxUserLoggedIn(true)
                holder.dataManager.setBluboxTokenTime(System.currentTimeMillis())
                holder.onLoginSuccess()
            }
            is Result.Failure -> holder.showLogin("login_credentials", value.exception.message?.ifEmpty { null })
        }
    }
}
