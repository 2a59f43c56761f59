/*
 * Keeps the beacon scanning flags in private SharedPreferences, so they outlive the process.
 * checkBeaconService marks the app as open and starts AltBeaconService only when the user opted in
 * and the foreground location permission is granted. checkBeaconLocationPermission asks only for
 * the permissions still missing, under REQUEST_CODE_BEACON_LOCATION. The single instance is
 * created through SingletonHolder with the private constructor.
 */
package com.garlero.riseliving.ui.common.beacon

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Keeps the beacon scanning flags (service running, app closed) and checks what beacon scanning
 * needs: the user's opt-in and the location permissions.
 */
class BeaconHelper private constructor(val context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Both flags read false until they are first written.
     */
    val isBeaconServiceRunning: Boolean
        get() = prefs.getBoolean(KEY_SERVICE_RUNNING, false)

    val isAppClosed: Boolean
        get() = prefs.getBoolean(KEY_APP_CLOSED, false)

    fun enableBeaconServiceRunning(isRunning: Boolean) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_SERVICE_RUNNING, isRunning).apply()
    }

    fun updateAppCloseStatus(isClosed: Boolean) {
        prefs.edit().putBoolean(KEY_APP_CLOSED, isClosed).apply()
    }

    /** True when the user opted in to proximity alerts and location may be read; scanning is then started. */
    fun checkBeaconService(dataManager: DataManager): Boolean {
        // Background location is not required here; only the user's opt-in and the foreground
        // location permission are.
        val canScan = dataManager.isBeaconBackGroundPermissionGranted && hasLocationPermission()
        Timber.d("BeaconHelper - checkBeaconService - canScan: $canScan, running: $isBeaconServiceRunning")
        // Each check marks the app as open, whatever the scan decision.
        updateAppCloseStatus(false)
        // When scanning is not allowed, nothing is stopped here; a running service is left as it
        // is.
        if (canScan) AltBeaconService.getInstance(context).startBeaconService()
        return canScan
    }

    /** Asks for the location permission (and, when wanted, background location) that beacon scanning needs. */
    fun checkBeaconLocationPermission(activity: Activity, isBackground: Boolean) {
        val permissions = arrayListOf<String>()
        if (!hasLocationPermission()) permissions.add(BaseUtil.getLocationPermission())
        // Background location is a separate permission only from Android 10 (Q) on, so earlier
        // versions never ask for it.
        if (isBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // Nothing is requested when all permissions are granted; otherwise the activity gets the
        // result under REQUEST_CODE_BEACON_LOCATION.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), REQUEST_CODE_BEACON_LOCATION)
        }
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED

    companion object : SingletonHolder<BeaconHelper, Context>(::BeaconHelper) {
        /**
         * Must match the request code that the activity checks when the permission result comes
         * back.
         */
        const val REQUEST_CODE_BEACON_LOCATION = 1102
        private const val PREFS = "beacon_helper"
        private const val KEY_SERVICE_RUNNING = "is_beacon_service_running"
        private const val KEY_APP_CLOSED = "is_app_closed"
    }
}
