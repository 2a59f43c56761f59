package com.garlero.riseliving.ui.staff.valetDetails

import android.view.View

/** The toolbar's back icon: leaves the details the way the system back does. */
class BackClickListener(private val activity: ValetDetailsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
