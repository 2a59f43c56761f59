package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper

/** BluBox sign-in: on success the session time is stored and the set-up goes on; else LOGIN_FAILED. */
class LoginResponseObserver(private val holder: BluboxViewHolder) : Observer<Result<Boolean>> {
    override fun onChanged(value: Result<Boolean>) {
        when (value) {
            is Result.Loading -> holder.displayBluBoxLoginProcess()
            is Result.Success -> {
                holder.dataManager.setBluboxUserLoggedIn(true)
                holder.dataManager.setBluboxTokenTime(System.currentTimeMillis())
                holder.onLoginSuccess()
            }
            is Result.Failure -> BluboxHelper.getInstance(holder.context).updateState("LOGIN_FAILED")
        }
    }
}
