package com.garlero.riseliving.ui.staff.valetDetails

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.visible

/**
 * The "picked up" button: tells the server the resident has the car; MarkAsPickedUpCallback
 * handles the answer. Offline, nothing is sent.
 */
class PickedUpClickListener(private val activity: ValetDetailsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!activity.checkConnection()) {
            activity.toast(activity.getString(R.string.common_enable_internet))
            return
        }
        activity.binding.progressBar.visible()
        ApiHelper.enqueueWithRetry(
            activity.serverAPI.markValetAsPickedUp(activity.intent.getStringExtra("service_id")),
            MarkAsPickedUpCallback(activity)
        )
    }
}
