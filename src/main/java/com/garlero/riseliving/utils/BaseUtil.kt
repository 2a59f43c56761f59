package com.garlero.riseliving.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.ContactsContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.gson.Gson

/**
 * App-wide helpers: backend URLs, connectivity, permissions, labels that depend on the property
 * wording, and starting other screens and apps.
 */
class BaseUtil {

    /** The screens that open the document picker, as the picker names them. */
    object screenName {
        const val WORK_ORDER = "WORK_ORDER"
    }

    companion object {
        /** Result extra: true when the visitor pass was deleted on the detail screen. */
        const val IS_PASS_DELETED = "is_pass_deleted"

        private const val MINUTE_MS = 60 * 1000L
        private const val DAY_MS = 24 * 60 * MINUTE_MS

        /** The production backend; a stored base URL equal to it marks the "prod" environment. */
        val prodUrl: String = BuildConfig.API_BASE_URL

        /** The backend a fresh install talks to. */
        fun getProductionAPIUrl(): String = BuildConfig.API_BASE_URL

        /** Sent as the "platform" header with authenticated backend requests. */
        val platformInformation: String
            get() = "android/${Build.VERSION.RELEASE}/${BuildConfig.VERSION_NAME}"

        @get:JvmName("locationPermission")
        val locationPermission: String
            get() = Manifest.permission.ACCESS_FINE_LOCATION

        fun getLocationPermission(): String = Manifest.permission.ACCESS_FINE_LOCATION

        val backgroundPermission: String
            get() = Manifest.permission.ACCESS_BACKGROUND_LOCATION

        fun getBundleIdentifier(): String = BuildConfig.APPLICATION_ID

        fun getPlayMarketPath(): String = "market://details?id=" + BuildConfig.APPLICATION_ID

        /** The stored backend URL, or the production one before any was stored. */
        fun getBaseUrl(context: Context?): String {
            val stored = context?.let {
                DataManager(it.getSharedPreferences("loginData", Context.MODE_PRIVATE)).baseUrl
            }
            return if (stored.isNullOrEmpty()) getProductionAPIUrl() else stored
        }

        /**
         * The full URL of a backend resource path such as "uploads/a.png". Absolute URLs are
         * returned as they are; null or empty gives null.
         */
        fun getResourceUrl(context: Context?, url: String?): String? {
            if (url.isNullOrEmpty()) return null
            if (url.startsWith("http://") || url.startsWith("https://")) return url
            return getBaseUrl(context).trimEnd('/') + "/" + url.trimStart('/')
        }

        /** Whether url points at the same host as baseUrl. */
        fun isValidHostUrl(baseUrl: String?, url: String?): Boolean {
            val baseHost = baseUrl?.let { Uri.parse(it).host } ?: return false
            val host = url?.let { Uri.parse(it).host } ?: return false
            return baseHost.equals(host, ignoreCase = true)
        }

        fun checkConnection(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        fun isBluetoothPermissionGranted(context: Context): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
        }

        // ---- time ------------------------------------------------------------------------------

        fun getCurrentTimeInMilliSecond(): Long = System.currentTimeMillis()

        /** Whole days from time until now: positive for the past, negative for the future. */
        fun daysDifferenceFromCurrentTime(time: Long): Long = (System.currentTimeMillis() - time) / DAY_MS

        /** Whole minutes from now until time: positive while time lies ahead. */
        fun minutesDifferenceFromCurrentTimeInMs(time: Long): Long = (time - System.currentTimeMillis()) / MINUTE_MS

        /** Whole minutes from pastTime until now. */
        fun differenceFromPastTimeToCurrentInMinute(pastTime: Long): Long = (System.currentTimeMillis() - pastTime) / MINUTE_MS

        // ---- wording ---------------------------------------------------------------------------

        fun getUnitString(context: Context?): String = context?.getString(R.string.common_unit) ?: ""

        fun getUnitsString(context: Context?): String = context?.getString(R.string.common_units) ?: ""

        fun getUnitNumberString(context: Context?): String = context?.getString(R.string.common_unit_number) ?: ""

        fun getResidentString(context: Context?): String = context?.getString(R.string.common_resident) ?: ""

        fun getResidentsString(context: Context?): String = context?.getString(R.string.common_residents) ?: ""

        fun getCommunityString(context: Context?): String = context?.getString(R.string.common_community) ?: ""

        /** The property's own title for reservations, or the default one. */
        fun getReservationTitle(context: Context?, title: String?): String =
            if (!title.isNullOrBlank()) title else context?.getString(R.string.reservations) ?: ""

        /** The payment's notes, or the not-available text when there are none. */
        fun getPaymentDescription(context: Context?, notes: String?): String =
            if (!notes.isNullOrBlank()) notes.trim() else context?.getString(R.string.common_na) ?: ""

        /** Keeps the digits and a leading plus, e.g. "(555) 123-4567" becomes "5551234567". */
        fun getPhoneNumberFormattedString(phone: String?): String {
            val text = phone?.trim() ?: return ""
            val digits = text.filter { it.isDigit() }
            return if (text.startsWith("+")) "+$digits" else digits
        }

        /**
         * The staff reservation status filter. Each row stands for the status codes the server
         * uses: 0 and 1 pending, 2 confirmed, 10 booked, 4 cancellation pending, 3 rejected and
         * 5 canceled.
         */
        fun getStatusFilterList(context: Context?): ArrayList<ReservationStatusModel> {
            fun row(labelRes: Int, vararg ids: String) =
                ReservationStatusModel(context?.getString(labelRes), arrayListOf(*ids))
            return arrayListOf(
                row(R.string.common_pending, "0", "1"),
                row(R.string.common_confirmed, "2"),
                row(R.string.common_booked, "10"),
                row(R.string.reservation_cancellation_pending, "4"),
                row(R.string.common_rejected, "3"),
                row(R.string.common_canceled, "5")
            )
        }

        // ---- bundles and json ------------------------------------------------------------------

        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun <T> getSerializeList(bundle: Bundle?, key: String): ArrayList<T>? =
            (bundle?.getSerializable(key) as? ArrayList<*>)?.let { ArrayList(it as List<T>) }

        @JvmName("getSerializeStringList")
        fun getSerializeList(bundle: Bundle?, key: String): ArrayList<String>? =
            getSerializeList<Any?>(bundle, key)?.filterIsInstance<String>()?.let { ArrayList(it) }

        fun toJson(payload: Any?): String = Gson().toJson(payload)

        /**
         * Name, email and phone of the contact picked with the contacts picker, under
         * "first_name", "last_name", "email" and "phone"; missing parts are left out.
         */
        fun getContactBundle(contentResolver: ContentResolver, data: Intent): Bundle {
            val bundle = Bundle()
            val contactUri = data.data ?: return bundle
            val contactId = contentResolver.query(contactUri, arrayOf(ContactsContract.Contacts._ID), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return bundle
            val where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"
            contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                ),
                where, arrayOf(contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), null
            )?.use {
                if (it.moveToFirst()) {
                    bundle.putString("first_name", it.getString(0))
                    bundle.putString("last_name", it.getString(1))
                }
            }
            contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS),
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(contactId), null
            )?.use { if (it.moveToFirst()) bundle.putString("email", it.getString(0)) }
            contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null
            )?.use { if (it.moveToFirst()) bundle.putString("phone", it.getString(0)) }
            return bundle
        }

        // ---- keyboard --------------------------------------------------------------------------

        fun hideKeyboard(view: View?, context: Context) {
            val token = view?.windowToken ?: return
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
        }

        /** Opens the keyboard for the window the token belongs to. */
        fun requestShowKeyboard(activity: Activity, windowToken: IBinder?) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            val focused = activity.currentFocus
            if (focused != null && focused.windowToken == windowToken) {
                manager.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
            } else {
                @Suppress("DEPRECATION")
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        }

        // ---- starting screens ------------------------------------------------------------------

        private fun intentFor(context: Context, cls: Class<*>, bundle: Bundle?): Intent {
            val intent = Intent(context, cls)
            bundle?.let { intent.putExtras(it) }
            // Application and service contexts can only start activities in a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun startActivity(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            context.startActivity(intentFor(context, cls, bundle))
        }

        /** The started screen is left out of the back stack once the user moves on from it. */
        fun startActivityWhithoutHistory(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            context.startActivity(intentFor(context, cls, bundle).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
        }

        /** Goes back to the running instance of cls, closing every screen above it. */
        fun startActivityForBackToBackBackStack(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            context.startActivity(
                intentFor(context, cls, bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        @Suppress("DEPRECATION")
        fun startActivityForResultForBackToBackBackStack(activity: Activity, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
            activity.startActivityForResult(
                intentFor(activity, cls, bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
                requestCode
            )
        }

        // ---- other apps ------------------------------------------------------------------------

        private fun startOutside(context: Context?, intent: Intent) {
            context ?: return
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.common_no_app_found), Toast.LENGTH_SHORT).show()
            }
        }

        /** Opens the dialer with the number; an empty number shows the no-number message. */
        fun runCall(context: Context?, phone: String?) {
            context ?: return
            if (phone.isNullOrBlank()) {
                Toast.makeText(context, context.getString(R.string.common_no_phone_number), Toast.LENGTH_SHORT).show()
                return
            }
            startOutside(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())))
        }

        fun sendEmail(context: Context?, email: String?) {
            if (email.isNullOrBlank()) return
            startOutside(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())))
        }

        /** Opens url in the browser; a bare host gets "https://". */
        fun showWebPage(url: String?, context: Context?) {
            if (url.isNullOrBlank()) return
            val full = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
            startOutside(context, Intent(Intent.ACTION_VIEW, Uri.parse(full)))
        }

        /** Shares the link with the chooser, titled title. */
        fun sharePoll(activity: Activity?, title: String?, link: String?) {
            activity ?: return
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, link)
            activity.startActivity(Intent.createChooser(intent, title))
        }

        fun showContentNotFoundToast(activity: Activity?) {
            activity ?: return
            Toast.makeText(activity, activity.getString(R.string.common_content_not_found), Toast.LENGTH_SHORT).show()
        }

        // ---- web view --------------------------------------------------------------------------

        /**
         * Loads url in the web view, keeping the caller's web view client (it hides progressBar
         * when the page has loaded). Pages of the app's backend get the signed-in user's bearer token.
         */
        fun loadWebView(url: String, dataManager: DataManager, webView: WebView, progressBar: ProgressBar?) {
            val headers = HashMap<String, String>()
            val token = dataManager.authToken
            if (dataManager.isActive == true && !token.isNullOrEmpty() && isValidHostUrl(dataManager.baseUrl, url)) {
                headers["Authorization"] = "Bearer $token"
                headers["platform"] = platformInformation
            }
            webView.loadUrl(url, headers)
        }

        /**
         * Opens the support request page; for a signed-in user (unless asked for an anonymous
         * request) it is filled with the user's email, name (from the stored user) and property.
         */
        fun startRiseSupport(context: Context, dataManager: DataManager, isAnonymous: Boolean, dbHelper: DBHelper) {
            val builder = Uri.parse("https://support.example/hc/en-us/requests/new").buildUpon()
            if (!isAnonymous && dataManager.isActive == true) {
                dataManager.userEmail?.let { builder.appendQueryParameter("email", it) }
                dbHelper.getUserData()?.getUserDisplayName()?.let { builder.appendQueryParameter("name", it) }
                dataManager.propertyName?.let { builder.appendQueryParameter("property", it) }
            }
            showWebPage(builder.build().toString(), context)
        }
    
        /**
         * Whether a visitor form may go on: first and last name are given, and the email and phone
         * number too where the property requires them.
         */
        fun enableVisitorNextButton(dbHelper: DBHelper, firstName: String, lastName: String, email: String, phoneNumber: String): Boolean {
            val property = dbHelper.getValidateSettingPropertyData()
            return firstName.isNotBlank() && lastName.isNotBlank() &&
                (property?.isVisitorEmailRequired != true || email.isNotBlank()) &&
                (property?.isVisitorPhoneNoRequired != true || phoneNumber.isNotBlank())
        }

        /**
         * Opens the mail app with a visitor pass invite to the guest: the greeting, the visit days
         * and times, the property's and the unit's pass messages and the guest's pass link.
         */
        fun sendVisitorInviteMail(
            context: Context?, email: String?, firstName: String?, profileLink: String?,
            propertyMessage: String?, unitMessage: String?, visits: List<com.garlero.riseliving.models.common.VisitInfo>?
        ) {
            context ?: return
            val body = StringBuilder(context.getString(R.string.visitor_invite_mail_greeting, firstName.orEmpty()))
            visits?.forEach { visit ->
                body.append("\n").append(listOfNotNull(visit.startDate, visit.startTime).joinToString(" "))
                    .append(" - ").append(listOfNotNull(visit.endDate, visit.endTime).joinToString(" "))
            }
            listOfNotNull(propertyMessage, unitMessage, profileLink).filter { it.isNotBlank() }
                .forEach { body.append("\n\n").append(it) }
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(email.orEmpty()))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.visitor_invite_mail_subject))
                .putExtra(Intent.EXTRA_TEXT, body.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.visitor_invite_mail_no_app, Toast.LENGTH_SHORT).show()
            }
        }
}
}
