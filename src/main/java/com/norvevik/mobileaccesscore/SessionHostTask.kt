/*
 * Runnable that uses classId to pick one of five actions on a captured object. It can start a new
 * SessionHost session, deliver a generated PDF to the registered callback, fetch touring data for
 * the stored virtual card, restart scanning for a BluboxViewHolder's context, or stop a forms list
 * refresh indicator. Only the PDF branch reads and clears shared state, namely the logging
 * implementor held by the manager singleton.
 */
package com.norvevik.mobileaccesscore

import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.dallanex.kastlesdk.KSGeneratePDFCallback
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel
import com.dallanex.kastlesdk.services.api.KSTelmetiaTourDataService
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment
import java.io.File

// Runs one of several deferred actions, chosen by classId.
class SessionHostTask(private val captured: Any?, private val classId: Int) : Runnable {
    override fun run() {
        val f = captured
        when (classId) {
            0 -> {
                val host = f as SessionHost
                // A new Session built around the host replaces the previous session reference.
                host.session = SessionHost.Session(host)
            }
            1 -> {
                // A missing implementor or mCallback ends this branch silently. A null result from
                // get() skips delivery but still runs the cleanup below.
                val callback = DallanexManager.getInstance().mLoggingImplementor
                if (callback != null) {
                    val implementor = callback.mCallback
                    if (implementor != null) {
                        val callImplementor = implementor.get() as KSGeneratePDFCallback?
                        if (callImplementor != null) {
                            val context = DallanexManager.getInstance().appContext
                            val response = f as KSPDFDataModel
                            // Without an app context, the model is delivered with its fileUri
                            // untouched.
                            if (context != null) {
                                val path = response.path
                                val context1 = DallanexManager.getInstance().appContext
                                var uri: Uri? = null
                                // A uri is built only for a non-empty path, using the package name
                                // plus ".fileprovider" as authority; for example, package a.b
                                // gives a.b.fileprovider. That authority must match a FileProvider
                                // the app declares, or getUriForFile throws
                                // IllegalArgumentException.
                                if (!TextUtils.isEmpty(path)) {
                                    var authority: String? = null
                                    if (context1 != null) {
                                        authority = context1.packageName.plus(".fileprovider")
                                    }
                                    if (authority != null) {
                                        uri = FileProvider.getUriForFile(context, authority, File(path))
                                    }
                                }
                                // An empty path sets fileUri to null, replacing any earlier value.
                                response.fileUri = uri
                            }
                            callImplementor.onPDFFileGenerate(response)
                        }
                        // Cleanup runs whether or not a callback was found. After it, a new
                        // implementor must be set on the manager before another PDF result can be
                        // delivered.
                        callback.mCallback?.clear()
                        callback.mCallback = null
                        DallanexManager.getInstance().mLoggingImplementor = null
                    }
                }
            }
            2 -> {
                val touringService = f as KSTelmetiaTourDataService
                DallanexLogger.i("KSTelmetiaTourDataService", "Request to fetch touring data from background service")
                val lockTourModel = KSTelmetiaLockTourModel()
                // The device unique id comes from the stored virtual card, and the server result
                // goes to the service's own touring callback.
                lockTourModel.setDeviceUniqueId(KSAppPreference.getVirtualCard())
                KSTelmetiaTouringUtil.fetchTouringDataFromServer(lockTourModel, touringService.mTouringServiceCallback)
            }
            3 -> {
                BluboxHelper.getInstance((f as BluboxViewHolder).context).updateState("RESTART_SCANNING")
            }
            else -> {
                val fragment = f as FormsListFragment
                // Only the refresh indicator is turned off here, and binding is used without a
                // null check.
                fragment.binding.refreshLayout.isRefreshing = false
            }
        }
    }
}
