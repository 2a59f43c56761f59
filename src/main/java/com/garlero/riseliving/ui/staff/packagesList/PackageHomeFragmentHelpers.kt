package com.garlero.riseliving.ui.staff.packagesList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.base.BaseFragment
import com.google.android.material.snackbar.Snackbar

// Helpers of the staff package screen.

fun buildErrorMessage(prefix: String, value: Any?): String = "$prefix$value"

fun Activity.isIgnoringBatteryOptimizations(): Boolean =
    (getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isIgnoringBatteryOptimizations(packageName) == true

/** Shows the message on the screen of the activity this context is; any other context gets a toast. */
fun Context.showSnackBar(message: String?) {
    val view = (this as? Activity)?.findViewById<View>(android.R.id.content)
    if (view != null) {
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT).show()
    } else {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }
}

/** A snackbar with one action; it stays until it is dismissed. */
fun BaseFragment.showMessageWithAction(message: String, action: String, onAction: () -> Unit): Snackbar? {
    val view = view ?: return null
    return Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction(action) { onAction() }.also { it.show() }
}

/** Tells that a permission was refused and offers the app's settings to grant it. */
fun BaseFragment.showDialogPermission(message: String, title: String) {
    val context = context ?: return
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.common_settings) { _, _ ->
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
        }
        .setNegativeButton(R.string.common_cancel, null)
        .show()
}

/**
 * Asks to confirm marking the selected packages (isUnPicked: not picked up); callback hears true on
 * confirm and false on cancel.
 */
fun BaseFragment.showMarkedDialogAlert(
    packageIds: ArrayList<String>,
    packages: ArrayList<AdditionalPackageItem>?,
    markedPackagesListAdapter: PackageListAdapter?,
    isUnPicked: Boolean,
    callback: (Boolean?) -> Unit
) {
    val context = context ?: return
    val action = context.getString(if (isUnPicked) R.string.common_mark_as_completed else R.string.package_mark_unpicked)
    AlertDialog.Builder(context)
        .setTitle(action)
        .setMessage(context.getString(R.string.package_submit_alert_msg) + " (" + packageIds.size + ")")
        .setPositiveButton(R.string.common_ok) { _, _ -> callback(true) }
        .setNegativeButton(R.string.common_cancel) { _, _ -> callback(false) }
        .show()
}

/**
 * Matches the select-all row to the tab on screen: shown while that tab lists packages, checked
 * when every one of them is selected.
 */
fun PackageHomeFragment.checkForSelectAllEnableDisable(isSelectionChange: Boolean) {
    val position = fragmentPackageBinding?.vpPager?.currentItem ?: 0
    val list = adapter?.getFragment(position)?.pickedUnPickedPackageList ?: return
    val selected = if (position == 0) selectPackageViewModel.selectedUnpickedPackages else selectPackageViewModel.selectedPickedPackages
    val allSelected = list.isNotEmpty() && list.all { it.id in selected }
    fragmentPackageBinding?.cbSelectAll?.isChecked = allSelected
    fragmentPackageBinding?.llSelectAll?.isEnabled = list.isNotEmpty()
    fragmentPackageBinding?.tvSelectAll?.text =
        context?.getString(if (allSelected) R.string.common_deselect_all else R.string.common_select_all)
    if (isSelectionChange) {
        if (position == 0) btnSignOffVisible() else btnMarkedVisible()
    }
}

/** The analytics names, for the package dialogs. */
val BaseDialogFragment.analyticsNames get() = AnalyticsNames()

fun BaseDialogFragment.sendFirebaseAnalyticsScreenView(screenName: String?) = sendFirebaseAnalyticsScreenNameView(screenName)
