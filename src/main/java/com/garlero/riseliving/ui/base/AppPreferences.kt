/*
 * Stores a visitor's first name, last name, phone number and email in private shared preferences,
 * each under its own key. The setters write asynchronously with apply, and each getter returns
 * null for a field that was never set or was set to null.
 */
package com.garlero.riseliving.ui.base

import android.content.Context

/**
 * Small app preferences the screens hand between steps: the guest a resident entered by hand,
 * kept until the confirm step reads it.
 */
class AppPreferences(context: Context) {
    /**
     * Every instance opens the same app_preferences file, so values written through one instance
     * are seen by the others.
     */
    private val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun getVistorFirstName(): String? = prefs.getString(VISITOR_FIRST_NAME, null)
    /**
     * A value written with apply can be read back at once because the in-memory copy updates
     * before the disk write finishes. Putting null removes the key.
     */
    fun setVistorFirstName(value: String?) = prefs.edit().putString(VISITOR_FIRST_NAME, value).apply()

    fun getVisitorLastName(): String? = prefs.getString(VISITOR_LAST_NAME, null)
    fun setVisitorLastName(value: String?) = prefs.edit().putString(VISITOR_LAST_NAME, value).apply()

    fun getVisitorPhoneNumber(): String? = prefs.getString(VISITOR_PHONE, null)
    fun setVisitorPhoneNumber(value: String?) = prefs.edit().putString(VISITOR_PHONE, value).apply()

    fun getVisitorEmail(): String? = prefs.getString(VISITOR_EMAIL, null)
    fun setVisitorEmail(value: String?) = prefs.edit().putString(VISITOR_EMAIL, value).apply()

    companion object {
        private const val VISITOR_FIRST_NAME = "visitor_first_name"
        private const val VISITOR_LAST_NAME = "visitor_last_name"
        private const val VISITOR_PHONE = "visitor_phone_number"
        private const val VISITOR_EMAIL = "visitor_email"
    }
}
