package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result

/** Sets a Failure carrying this exception on the LiveData (called on the main thread). */
fun <T> Exception.postFailure(liveData: MutableLiveData<Result<T>>) {
    liveData.value = Result.Failure(this)
}
