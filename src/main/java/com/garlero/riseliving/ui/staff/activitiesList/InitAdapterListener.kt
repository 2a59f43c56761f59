package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Intent
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity

/** A tap on an activity row opens its details screen for that activity's id. */
class InitAdapterListener(private val activity: ActivitiesListActivity) : OnItemClickListener {
    override fun onClick(position: Int) {
        val item = activity.adapter?.data?.getOrNull(position) ?: return
        activity.startActivity(
            Intent(activity, ActivityDetailsActivity::class.java).putExtra("service_id", item.id)
        )
    }
}
