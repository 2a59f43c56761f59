package com.garlero.riseliving

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey

/** Shows the VingCard key to hold against the lock: its card number and mobile id. */
fun FragmentActivity.showVingCardMarkerDialog(mobileAccessKey: MobileAccessKey?) {
    val key = mobileAccessKey?.mobileKey ?: return
    AlertDialog.Builder(this)
        .setTitle(key.cardNumber ?: getString(R.string.none))
        .setMessage(key.externalId ?: getString(R.string.none))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
