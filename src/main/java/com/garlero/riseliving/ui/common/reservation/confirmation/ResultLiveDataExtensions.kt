/*
 * Posts a failure to a LiveData of results from any thread.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result

fun <T : Any> MutableLiveData<Result<T>>.postError(exception: Exception) {
    postValue(Result.Error(exception))
}
