/*
 * One object serving four callback roles, with target cast to whatever the invoked callback needs.
 * A BLE failure either asks the ReaderScanState logger to upload a batch or fails an
 * AwaitingRequest. A report task continuation deletes the report file once it is enqueued. A click
 * in the admins list offers removal options, and a card field change reports a completed postal
 * code. Only onRequestFailed looks at classId.
 */
package com.norvevik.mobileaccesscore

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.`VolleyLog$$ExternalSyntheticOutline0`
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.garlero.riseliving.databinding.DialogRemoveGroupOptionsBinding
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityLambda12
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivityLambda13
import com.garlero.riseliving.ui.common.webview.WebActivityLambda0
import com.garlero.riseliving.utils.RvItemClickSupport
import com.stripe.android.view.CardMultilineWidget
import com.stripe.android.view.StripeEditText
import java.io.File
import no.nordicsemi.android.ble.AwaitingRequest
import no.nordicsemi.android.ble.callback.FailCallback

class SLambda7(val target: Any, val classId: Int) : Continuation<CrashlyticsReportWithSessionId, Boolean>, FailCallback,
    RvItemClickSupport.OnItemClickListener, StripeEditText.AfterTextChangedListener {
    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        when (classId) {
            0 -> {
                (this.target as ReaderScanState).logger.uploadBatch()
            }
            else -> {
                // The status is recorded before syncLock is opened, so it is already set for
                // anything released by that lock. The failure is then passed on for the device.
                val request = this.target as AwaitingRequest<*>
                request.triggerStatus = status
                request.syncLock.open()
                request.notifyFail(device, status)
            }
        }
    }

    override fun then(task: Task<CrashlyticsReportWithSessionId>): Boolean {
        // Returns true only when the report was enqueued. The local file is deleted only in that
        // case, and a failed delete is logged as a warning but still returns true.
        return if (task.isSuccessful) {
            val result = task.result
            Logger.getLogger().d("Crashlytics report successfully enqueued to DataTransport: " + result.sessionId)
            val reportFile: File = result.reportFile
            if (reportFile.delete()) {
                Logger.getLogger().d("Deleted report file: " + reportFile.path)
            } else {
                Logger.getLogger().w("Crashlytics could not delete report file: " + reportFile.path)
            }
            true
        } else {
            Logger.getLogger().w("Crashlytics report could not be enqueued to DataTransport", task.exception)
            false
        }
    }

    override fun onItemClicked(source: RecyclerView, position: Int, clickedView: View) {
        val activity = target as ChatDetailActivity
        val adminsList = activity.adminsList
        // The dialog appears only for an admin viewer, an in-range position and an entry other
        // than the current user, so nobody is offered removal of themselves. For example, position
        // 3 with three admins is ignored.
        if (activity.isCurrentUserAdmin && position >= 0 && position < adminsList.size && adminsList[position].id != activity.dataManager.userId) {
            val adminUserContact = adminsList[position]
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val dialogBinding = DialogRemoveGroupOptionsBinding.inflate(LayoutInflater.from(activity))
            alertDialogBuilder.setView(dialogBinding.root)
            val dialog: AlertDialog = alertDialogBuilder.create()
            dialogBinding.removeFromAdmin.setOnClickListener(ChatDetailActivityLambda12(dialog, activity, adminUserContact))
            dialogBinding.removeFromGroup.setOnClickListener(ChatDetailActivityLambda13(dialog, activity, adminUserContact))
            dialogBinding.btnCancel.setOnClickListener(WebActivityLambda0(dialog, 1))
            val window: Window? = dialog.window
            if (window != null) {
                `VolleyLog$$ExternalSyntheticOutline0`.m(window, 0)
            }
            // On a finishing activity the dialog is built but never shown.
            if (!activity.isFinishing) {
                dialog.show()
            }
        }
    }

    override fun onTextChanged(newText: String) {
        val widget = target as CardMultilineWidget
        // Completion is reported only when a postal code is required, the field is shown and its
        // value is valid. It can fire again on later edits that stay valid.
        if (widget.postalCodeRequired || widget.usZipCodeRequired) {
            if (widget.shouldShowPostalCode && widget.postalCodeEditText.hasValidPostal()) {
                widget.cardInputListener?.onPostalCodeComplete()
            }
        }
    }
}
