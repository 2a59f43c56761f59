/*
 * After a session refresh, clears the helper's refresh flag, restamps the token time and resumes
 * the set-up; a failure hands the retry to the helper.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper

/** The BluBox session was refreshed: the set-up goes on; on failure the card offers a retry (REFRESH_LOGIN). */
class RefreshLoginResponseObserver(private val holder: BluboxViewHolder) : Observer<Result<Boolean>> {
    override fun onChanged(value: Result<Boolean>) {
        val helper = BluboxHelper.getInstance(holder.context)
        when (value) {
            is Result.Loading -> holder.displayBluBoxLoginProcess()
            is Result.Success -> {
                helper.isRefreshLoginRequired = false
                // The token time is reset to now, as after a full login, so the session's age
                // counts from this refresh.
                holder.dataManager.setBluboxTokenTime(System.currentTimeMillis())
                holder.onLoginSuccess()
            }
            is Result.Failure -> helper.updateState("REFRESH_LOGIN")
        }
    }
}
