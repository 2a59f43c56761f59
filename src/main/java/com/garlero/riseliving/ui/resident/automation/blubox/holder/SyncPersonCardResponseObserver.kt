package com.garlero.riseliving.ui.resident.automation.blubox.holder

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper

/** The person cards were synced: the state observer starts scanning; on failure it offers a retry. */
class SyncPersonCardResponseObserver(private val holder: BluboxViewHolder) : Observer<Result<Boolean>> {
    override fun onChanged(value: Result<Boolean>) {
        when (value) {
            is Result.Loading -> {}
            is Result.Success -> BluboxHelper.getInstance(holder.context).updateState("GET_PERSONCARDS_SUCCESS")
            is Result.Failure -> BluboxHelper.getInstance(holder.context).updateState("GET_PERSONCARDS_FAILED")
        }
    }
}
