package com.garlero.riseliving.utils

import android.app.Activity

/**
 * Intent extras and result codes shared by the visitor screens.
 */
object Constants {
    /** A picked contact's name; the manual guest form reads it as the first name. */
    const val INTENT_GUEST_NAME_KEY = "first_name"
    const val INTENT_GUEST_PHONE_KEY = "phone"
    const val IS_MANUAL = "is_manual"
    const val IS_BACK = "is_back"

    /** A result that asks the guest list to reload whether or not it had loaded before. */
    const val RESULT_RELOAD = Activity.RESULT_FIRST_USER + 1

    /** The OpenPath card's door button, as OpenPathClickListener's classId. */
    const val DOOR = 0

    object IntentExtras {
        /** The event name an attachment row reports for a tap on its edit icon. */
        const val CLICK_EVENT = "CLICK_EVENT"
    }
}
