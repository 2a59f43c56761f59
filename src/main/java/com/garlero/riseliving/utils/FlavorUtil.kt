/*
 * Supplies per-flavor strings, URLs and colours for the UI. Every condition compares the fixed
 * literal "living" with a different literal, so none holds and each method takes its default
 * branch. Those defaults are the property-contacts and begin-typing strings, the vendor privacy
 * and licence URLs, and the terms-of-service message. Methods that take a nullable Context return
 * an empty string when it is null.
 */
package com.garlero.riseliving.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager

object FlavorUtil {
    fun getPropertyContacts(context: Context?): String {
        return context?.resources?.getString(
            if ("living".equals("cwservices", ignoreCase = true))
                R.string.common_cws_contacts
            else
                R.string.common_property_contacts
        ) ?: ""
    }

    fun getSelectUnitHintText(context: Context?): String {
        return context?.resources?.getString(
            if ("living".equals("vtsaccelerate", ignoreCase = true))
                R.string.user_type_attendee_here
            else
                R.string.user_begin_typing
        ) ?: ""
    }

    fun getNotificationIconColorRes(): Int {
        return R.color.red
    }

    /**
     * Resolves the same colour resource that getNotificationIconColorRes returns into a colour
     * int; ContextCompat applies the context's theme on newer API levels.
     */
    fun getNotificationIconColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.red)
    }

    /**
     * Declared with a getter, so the branch is evaluated on each read; getAgreeTermAndPolicy reads
     * it to build its default message.
     */
    val privacyPolicyUrl: String
        get() = if ("living".equals("madison550", ignoreCase = true)) {
            "https://tower-one.example/privacy/"
        } else if ("living".equals("residentexp", ignoreCase = true)) {
            "https://residence-group.example/privacy"
        } else if ("living".equals("indisydney", ignoreCase = true)) {
            "https://community-two.example/wp-content/uploads/2024/11/Privacy-Policy.pdf"
        } else {
            "https://app-vendor.example/privacy"
        }

    /**
     * Returns false for every DataManager passed in.
     */
    fun isLightThemeFlavorForConciergeCustomBg(dataManager: DataManager): Boolean {
        dataManager.getSelectedThemeMode
        return false
    }

    fun getTermsConditionUrl(): String {
        return if ("living".equals("madison550", ignoreCase = true)) {
            "https://tower-one.example/app-terms/"
        } else if ("living".equals("indisydney", ignoreCase = true)) {
            "https://community-two.example/wp-content/uploads/2024/11/Terms-of-Use-Resident-Mobile-App.pdf"
        } else {
            "https://app-vendor.example/end-user-license-agreement"
        }
    }

    fun getAgreeTermAndPolicy(context: Context?): String {
        // Returning early when there is no context lets the branches below use resources without
        // null checks.
        val resources = context?.resources ?: return ""

        return when {
            "living".equals("worxwell", ignoreCase = true) -> {
                resources.getString(R.string.user_worxwell_privacy_policy)
            }

            "living".equals("madison550", ignoreCase = true) -> {
                // This message takes three format arguments in order: the terms URL twice, then
                // the privacy URL. The order must line up with the placeholders in the string
                // resource.
                resources.getString(
                    R.string.user_privacy_policy_message,
                    "https://tower-one.example/app-terms/",
                    "https://tower-one.example/app-terms/",
                    "https://tower-one.example/privacy/"
                )
            }

            "living".equals("indisydney", ignoreCase = true) -> {
                resources.getString(
                    R.string.user_privacy_policy_message,
                    "https://community-two.example/wp-content/uploads/2024/11/Terms-of-Use-Resident-Mobile-App.pdf",
                    "https://community-two.example/wp-content/uploads/2024/11/Terms-of-Use-Resident-Mobile-App.pdf",
                    "https://community-two.example/wp-content/uploads/2024/11/Privacy-Policy.pdf"
                )
            }

            else -> {
                // The default message takes two format arguments: the licence-agreement URL, then
                // privacyPolicyUrl, which resolves to the vendor privacy link.
                resources.getString(
                    R.string.user_term_of_service_privacy_policy_message,
                    "https://app-vendor.example/end-user-license-agreement",
                    privacyPolicyUrl
                )
            }
        }
    }
}
