package com.garlero.riseliving.ui.staff.activitiesList

/** Extras the activity list hands to the add-activity screens. */
object IntentExtra {
    const val SERVICE_CATEGORY_ID = "service_category_id"
    /** The activity type (1 normal, 2 incident) the form starts on. */
    const val TYPE = "type"
}
