package com.garlero.riseliving.ui.resident.automation.ui.view

/** Runs once Bluetooth and location are allowed: the staff key list then sets up its views. */
class StaffMkaListInitViewsCallback(private val activity: StaffMkaListActivity) : Function0<Unit> {
    override fun invoke() {
        activity.initViews()
    }
}
