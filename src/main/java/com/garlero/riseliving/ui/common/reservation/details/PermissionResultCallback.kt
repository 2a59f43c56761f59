/*
 * Handles the result of a multi-permission request for the booking-details fragment and decides
 * whether to start a BLE check, go through the activity's Bluetooth permission check, or show a
 * rationale dialog. Only the fragment's public members and the BaseActivity host are used, so the
 * fragment must expose its launcher and these helpers.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil

class PermissionResultCallback(private val fragment: ReservationsBookingDetailsFragment) :
    ActivityResultCallback<Map<String, Boolean?>> {
    override fun onActivityResult(result: Map<String, Boolean?>) {
        // Results arriving after the fragment has lost its activity are ignored.
        fragment.activity?.let { activity ->
            val grantedPermissions = result.filterValues { it!! }
            // With more than one permission in the result and at least one granted, checkBLE runs
            // only above Android Q and only if location or background permission is among the
            // grants.
            if (grantedPermissions.isNotEmpty() && result.size > 1) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && (grantedPermissions.containsKey(
                        fragment.locationPermission
                    ) || grantedPermissions.containsKey(BaseUtil.backgroundPermission)
                    )
                ) {
                    fragment.checkBLE()
                }
            } else if (grantedPermissions.isNotEmpty() && grantedPermissions.containsKey(
                    fragment.locationPermission
                )
            ) {
                // A granted location permission leads to checkBLE only when the activity's
                // Bluetooth check, given the fragment's launcher, returns true; the cast requires
                // a BaseActivity host.
                if ((activity as BaseActivity).checkBluetoothPermission(fragment.bluetoothPermissionLauncher)) {
                    fragment.checkBLE()
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, fragment.locationPermission
                )
            ) {
                // With nothing relevant granted and the system advising a rationale for location,
                // the fragment explains why access is needed.
                fragment.showDialogForAccessPermission()
            }
        }
    }
}
