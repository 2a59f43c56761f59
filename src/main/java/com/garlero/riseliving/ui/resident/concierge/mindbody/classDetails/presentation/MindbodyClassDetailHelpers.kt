package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.presentation

import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.di.component.AppResidentComponent
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import kotlinx.coroutines.flow.Flow

/** Hands each value of the flow to the action, for as long as the calling coroutine runs. */
suspend fun <T> observe(flow: Flow<T>, action: (T) -> Any?) {
    flow.collect { action(it) }
}

/** The app's resident component, which injects the class detail's view model. */
val BaseFragment.component: AppResidentComponent?
    get() = App.appResidentComponent

/** A request that got no answer: the connection message. */
fun context(activity: FragmentActivity, errorModel: ErrorModel?) {
    (activity as? BaseActivity)?.displayErrorSnackBar(errorModel?.msg ?: activity.getString(R.string.common_enable_internet))
}

/** A refused request: the server's message. */
fun error(activity: FragmentActivity, errorModel: ErrorModel?) {
    (activity as? BaseActivity)?.displayErrorFromErrorModel(errorModel)
}
