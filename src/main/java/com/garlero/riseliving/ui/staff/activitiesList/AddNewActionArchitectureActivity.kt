package com.garlero.riseliving.ui.staff.activitiesList

/** The add form of the action log: the activity form with the incident category. */
class AddNewActionArchitectureActivity : AddNewActivityActivity() {
    override val isWithCategory: Boolean = true
}
