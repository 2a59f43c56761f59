/*
 * Bundles five callbacks around a single captured object, with lambdaId used only to tell the two
 * item-click screens apart. execute schedules every active transport context, onHtmlSubmit feeds a
 * challenge web view's submitted HTML to its click listener, onItemClicked opens a participant or
 * contact detail, onMessageArrived stores door codes from MQTT, and run reports a disconnecting
 * BLE device. Each callback casts the captured object to its own type, so pairing a callback with
 * the wrong object throws ClassCastException.
 */
package app.amenity

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.gson.JsonParser
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.ui.staff.contactList.ContactDetailsFragment
import com.garlero.riseliving.ui.staff.contactList.ResidentContactsListFragment
import com.garlero.riseliving.ui.staff.contactList.ResidentContactsListFragmentContactDetailsListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.stripe3ds2.views.ThreeDS2WebViewClient
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.observer.ConnectionObserver
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda8(
    val captured: Any?,
    val lambdaId: Int
) : SynchronizationGuard.CriticalSection<Any?>, RvItemClickSupport.OnItemClickListener,
    ThreeDS2WebViewClient.OnHtmlSubmitListener, BleManagerHandler.ConnectionObserverRunnable, AWSIotMqttNewMessageCallback {

    override fun execute(): Any? {
        val workInitializer = captured as WorkInitializer
        // Each context loaded from the store is passed to the scheduler with the same second
        // argument, 1, and the critical section itself returns null.
        for (transportContext in workInitializer.store.loadActiveContexts()) {
            workInitializer.scheduler.schedule(transportContext, 1)
        }
        return null
    }

    override fun onHtmlSubmit(html: String?) {
        val challengeZoneWebView = captured as ChallengeZoneWebView
        // A null submission is stored as an empty string before the view's own click listener, if
        // any, is invoked with the view.
        challengeZoneWebView.userEntry = html ?: ""
        val onClickListener = challengeZoneWebView.onClickListener
        onClickListener?.onClick(challengeZoneWebView)
    }

    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, view: View?) {
        when (lambdaId) {
            // lambdaId 2 is the participant list; every other value is treated as the resident
            // contacts list.
            2 -> {
                val participantFragment = captured as ParticipantFragment
                // Unlike the contacts branch, position is not range-checked here. Picking the
                // current user shows an alert instead of opening a chat, and the alert is skipped
                // when the fragment has no context.
                if (participantFragment.searchResult[position].id == participantFragment.dataManager.userId) {
                    val context = participantFragment.context
                    if (context != null) {
                        val resources = context.resources
                        if (resources != null) {
                            val string = resources.getString(R.string.messages_chat_not_allowed)
                            participantFragment.showDialogAlert(string)
                        }
                    }
                } else {
                    val listener = participantFragment.mListener
                    // Any other participant is passed, with its id, to the listener when one is
                    // set.
                    listener?.onClickContact(participantFragment.searchResult[position].id, participantFragment.searchResult[position])
                }
                return
            }
            else -> {
                val residentContactsListFragment = captured as ResidentContactsListFragment
                // Out-of-range positions are ignored.
                if (position >= 0 && position < residentContactsListFragment.searchResult.size) {
                    val contactDetailsFragment = residentContactsListFragment.contactDetailsFragment
                    if (contactDetailsFragment != null) {
                        // A details fragment that is already added blocks a second one.
                        if (contactDetailsFragment.isAdded) {
                            return
                        }
                        // An existing dialog that is still showing must not be opened twice.
                        if (residentContactsListFragment.contactDetailsFragment?.dialog != null) {
                            val currentFragment = residentContactsListFragment.contactDetailsFragment ?: return
                            val dialog = currentFragment.dialog
                            // A new fragment is created only when there is no previous one, or
                            // when the previous one is not added and its dialog is absent or
                            // hidden.
                            if (dialog == null || dialog.isShowing) {
                                return
                            }
                        }
                    }
                    // Each accepted click replaces the stored fragment with a fresh one carrying
                    // the user type and the clicked contact's id.
                    residentContactsListFragment.contactDetailsFragment = ContactDetailsFragment()
                    val bundle = Bundle()
                    bundle.putInt("user_type_id", residentContactsListFragment.userType)
                    bundle.putString("service_id", residentContactsListFragment.searchResult[position].id)
                    residentContactsListFragment.contactDetailsFragment?.arguments = bundle
                    residentContactsListFragment.contactDetailsFragment?.setListener(
                        ResidentContactsListFragmentContactDetailsListener(residentContactsListFragment)
                    )
                    val activity = residentContactsListFragment.activity
                    if (activity != null) {
                        val supportFragmentManager = activity.supportFragmentManager
                        if (supportFragmentManager != null) {
                            // Without an attached activity the new fragment is stored but never
                            // shown.
                            residentContactsListFragment.contactDetailsFragment?.show(supportFragmentManager, "contact_details")
                        }
                    }
                }
                return
            }
        }
    }

    override fun onMessageArrived(topic: String?, data: ByteArray) {
        val mqttFeatureClient = captured as MqttFeatureClient
        val asJsonObject = JsonParser.parseString(String(data, Charsets.UTF_8)).asJsonObject
        if (asJsonObject != null) {
            // The PIN code is kept out of the log.
            val loggedObject = asJsonObject.deepCopy()
            loggedObject.remove("pinCode")
            Timber.Forest.d("Door code topic message: $loggedObject")
            // All six keys are required; otherwise the message is only logged.
            if (asJsonObject.has("id") && asJsonObject.has("deviceId") && asJsonObject.has("unitId") &&
                asJsonObject.has("pinCode") && asJsonObject.has("isCodeSet") && asJsonObject.has("type")
            ) {
                val doorCodeRepository = mqttFeatureClient.doorCodeRepository
                val id = asJsonObject.get("id").asLong
                val deviceId = asJsonObject.get("deviceId").asLong
                val unitId = asJsonObject.get("unitId").asLong
                val pinCode = asJsonObject.get("pinCode").asString
                val isCodeSet = asJsonObject.get("isCodeSet").asBoolean
                var type: DoorCodeDetailType? = null
                // The first entry whose doorCodeDetailTypeString equals the message's type wins,
                // and a string that no entry matches falls back to UNKNOWN.
                for (candidate in DoorCodeDetailType.values()) {
                    if (candidate.doorCodeDetailTypeString == asJsonObject.get("type").asString) {
                        type = candidate
                        break
                    }
                }
                // The stored record keeps the PIN code even though the log line omits it.
                doorCodeRepository.upsert(DoorCodeDetail(id, deviceId, unitId, pinCode, isCodeSet, type ?: DoorCodeDetailType.UNKNOWN))
            }
        }
    }

    override fun run(connectionObserver: ConnectionObserver) {
        // Relays the captured device as disconnecting to the connection observer.
        connectionObserver.onDeviceDisconnecting(captured as BluetoothDevice)
    }
}
