/*
 * Obtained through the companion's SingletonHolder with a Context. initializeAccessSDK stores the
 * data helpers and hands them to the Salto and Schlage helpers. The dialog and share actions need
 * updateActivityLink first; without an activity they silently do nothing. The three state getters
 * read system services through the constructor's context. getPermissionInformation joins their
 * results into one line used by the reset dialog, the feedback and the Dallanex log text.
 */
package com.garlero.riseliving.ui.resident.automation

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.dallanex.kastlesdk.ble.KSBLEManager
import android.app.Application
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.Utils
import timber.log.Timber

/**
 * Starts the lock integrations the property has, reports the Bluetooth and location state they
 * depend on, and runs the support actions on mobile access (reset, feedback, log export).
 */
class IntegrationHelper private constructor(val context: Context) {

    private var app: Application? = null
    /**
     * The activity last passed to updateActivityLink; it is kept until replaced.
     */
    private var activity: Activity? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null

    fun initApp(app: Application) {
        this.app = app
    }

    fun updateActivityLink(activity: Activity) {
        this.activity = activity
    }

    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Stores its own helpers first, then gives Salto both helpers and Schlage only dataManager.
     */
    fun initializeAccessSDK(app: Application, dbHelper: DBHelper?, dataManager: DataManager?) {
        initApp(app)
        initDataHelper(dbHelper, dataManager)
        SaltoHelper.getInstance(app).initDataHelper(dbHelper, dataManager)
        SchlageHelper.getInstance(app).dataManager = dataManager
    }

    fun getBluetoothState(): String {
        // The safe cast means a missing service reports NotAvailable, the same as a device without
        // an adapter.
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        return when {
            adapter == null -> "NotAvailable"
            adapter.isEnabled -> "Enabled"
            else -> "Disabled"
        }
    }

    fun getLocationPermissionState(): String =
        if (ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED) "Granted" else "Denied"

    fun getLocationServiceState(): String {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Only the GPS provider is checked. With GPS off and network location on, this still
        // reports Disabled.
        return if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) "Enabled" else "Disabled"
    }

    fun getPermissionInformation(): String =
        "bluetoothState: ${getBluetoothState()}, locationPermission: ${getLocationPermissionState()}, locationService: ${getLocationServiceState()}"

    /**
     * The mobile-key registrations kept on the device belong to the user who made them: when another
     * user signs in they are cleared.
     */
    fun checkPreviousUserIntegration() {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val previous = prefs.getString(KEY_USER, null)
        val current = dataManager?.userId
        Timber.d("checkPreviousUserIntegration, sameUser: ${previous == current}")
        // Resets only when an earlier id was stored and differs, so a first run never resets.
        // Example: stored "A" and current "B" resets, then "B" is stored. Stored "A" with a null
        // current user also resets.
        if (previous != null && previous != current) resetMobileAccess()
        // Written every time, even for the same user. A null current id removes the key, so the
        // next check finds nothing stored and does not reset.
        prefs.edit().putString(KEY_USER, current).apply()
    }

    fun showResetMobileAccessOption() {
        val host = activity ?: return
        // The lambda passed last runs resetMobileAccess; the message shows the Bluetooth and
        // location state.
        Utils.showAlertDialog(
            host,
            host.getString(R.string.common_support_reset_mobile_credential),
            getPermissionInformation(),
            host.getString(R.string.common_ok),
            host.getString(R.string.common_cancel),
            { resetMobileAccess() }
        )
    }

    fun sendLockFeedback() {
        sendText("Lock feedback", "user: ${dataManager?.userEmail}\n${getPermissionInformation()}")
    }

    fun exportDallanexLogs() {
        val helper = DallanexHelper.getInstance(context)
        sendText("Dallanex logs", "state: ${helper.dallanexState}, loggedIn: ${helper.isUserLoggedIn}\n${getPermissionInformation()}")
    }

    /**
     * Without an activity nothing is sent. The chooser lets the user pick the app that receives
     * the subject and text.
     */
    private fun sendText(subject: String, text: String) {
        val host = activity ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
        host.startActivity(Intent.createChooser(intent, subject))
    }

    /**
     * Clears the Dallanex registration flags so the next set-up starts anew. A failure to stop the
     * BLE service is only logged, so the flag reset still stands.
     */
    private fun resetMobileAccess() {
        dataManager?.apply {
            isUserRegisteredOnDallanex = false
            dallanexOtpGeneratedTime = ""
        }
        try {
            KSBLEManager.getInstance().stopBLEService()
        } catch (e: Exception) {
            Timber.e("resetMobileAccess, err: ${e.message}")
        }
    }

    companion object : SingletonHolder<IntegrationHelper, Context>(::IntegrationHelper) {
        /**
         * The preferences file and key that hold the last signed-in user's id for
         * checkPreviousUserIntegration.
         */
        private const val PREFS = "integration_helper"
        private const val KEY_USER = "integration_user_id"
    }
}
