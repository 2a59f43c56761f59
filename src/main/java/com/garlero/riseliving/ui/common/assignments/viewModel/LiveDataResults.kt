package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result

/** Publishes a thrown exception as the call's Failure, so observers stop their progress. */
fun <T> MutableLiveData<Result<T>>.handleException(e: Exception) {
    value = Result.Failure(e)
}
