package com.garlero.riseliving.ui.staff.activitiesList

import java.io.Serializable

/** What the add-activity sheet needs: the activity log category the new entry goes into. */
class AddNewActivitySettings(val serviceCategoryId: String) : Serializable {
    /** Only the action log asks for the incident category (and its unsafe-condition fields). */
    val isWithCategory: Boolean
        get() = serviceCategoryId != ACTIVITY_LOG_CATEGORY_ID

    companion object {
        const val ACTIVITY_LOG_CATEGORY_ID = "598043eaba0297a60a765647"
    }
}
