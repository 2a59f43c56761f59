/*
 * Dispatches bus events to MkaListActivity by their event string. The location-permission event
 * and the four Bluetooth and GPS state events rerun checkBluetoothAndLocation, the state events
 * first hiding the progress dialog. The VingCard, Schlage and HID delete events call
 * deleteCurrentStatusInformationDialog on the UI thread only when the data manager records that
 * revocation; the Dallanex revocation event decides from the adapter's displayed status instead.
 * The permission-allowed event checks Dallanex registration, then adds the card, and unmatched
 * strings are only logged.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.rxBus.Event
import timber.log.Timber

class MkaListActivityEventHandler(private val activity: MkaListActivity) : Function1<Event, Unit> {

    override fun invoke(p1: Event) {
        Timber.d("MkaListActivity, Event : ${p1.event}")

        // Matching is exact and case-sensitive, so the lowercase "event_..." strings must arrive
        // spelled exactly as here.
        when (p1.event) {
            "EVENT_LOCATION_PERMISSION" -> {
                activity.checkBluetoothAndLocation()
            }

            "EVENT_VING_CARD_END_POINT_DELETE" -> {
                // The == true test treats a null flag the same as false, so no dialog appears in
                // that case.
                if (activity.dataManager.isVingCardKeyWasRevoked == true) {
                    // runOnUiThread runs the call at once when already on the main thread and
                    // otherwise posts it to the main thread's queue.
                    activity.runOnUiThread {
                        activity.deleteCurrentStatusInformationDialog()
                    }
                }
            }

            "EVENT_SCHLAGE_CREDENTIALS_DELETE" -> {
                if (activity.dataManager.isSchlageCredentialsRevoked == true) {
                    activity.runOnUiThread {
                        activity.deleteCurrentStatusInformationDialog()
                    }
                }
            }

            "event_gps_location_off" -> {
                // Each of the four Bluetooth and GPS state events runs the same pair: hide the
                // progress dialog, then recheck.
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_gps_location_on" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_bluetooth_on" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_bluetooth_off" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "EVENT_DALLANEX_ACCESS_PROFILE_REVOKED" -> {
                // Skip when the adapter already shows that no mobile key is available
                if (activity.adapter?.dallanexCurrentDisplayableStatus.isNullOrEmpty()) {
                    // A null adapter or a null or empty status makes the test true, so the dialog
                    // is shown here as well.
                    activity.runOnUiThread {
                        activity.deleteCurrentStatusInformationDialog()
                    }
                } else {
                    // Example: if the status equals the no_mobile_key_available text in any letter
                    // case, nothing happens; any other non-empty status leads to the dialog.
                    activity.adapter?.dallanexCurrentDisplayableStatus?.let {
                        if (!it.equals(
                                activity.resources.getString(R.string.no_mobile_key_available),
                                true
                            )
                        ) {
                            activity.runOnUiThread {
                                activity.deleteCurrentStatusInformationDialog()
                            }
                        }
                    }
                }
            }

            "EVENT_HID_END_POINT_DELETE" -> {
                // This flag is read as a plain Boolean, with no == true comparison.
                if (activity.dataManager.isHidCardRevoked) {
                    activity.runOnUiThread {
                        activity.deleteCurrentStatusInformationDialog()
                    }
                }
            }

            "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED" -> {
                // checkDallanexUserRegistered is called before addMKACard, and both run on the
                // handler's own thread, not through runOnUiThread.
                activity.checkDallanexUserRegistered()
                activity.addMKACard()
            }
        }
    }
}
