package com.dallanex.nfcsdk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.dallanex.nfcsdk.callbacks.KSNfcServiceStatusCallback
import com.dallanex.nfcsdk.common.NFCServiceModel
import com.dallanex.nfcsdk.logger.NFCLogger
import com.dallanex.nfcsdk.logger.NFCLoggerBuilder
import com.dallanex.nfcsdk.models.KSNfcStatus
import com.dallanex.nfcsdk.models.NFCSiteNetworkData
import com.dallanex.nfcsdk.preferences.KSSharedPrefsNFCUtil
import com.dallanex.nfcsdk.utils.Utility

/**
 * Singleton holding the application, its context and the single registered status callback.
 * Registering a new callback replaces the old one.
 */
internal object KSNfcManager {

    @JvmField
    var nfcStatusCallback: KSNfcServiceStatusCallback? = null

    @JvmField
    var mApplication: Application? = null

    @JvmField
    var mAppContext: Context? = null

    /**
     * The stored application instance.
     * */
    val application: Application?
        get() = mApplication

    /**
     * The stored application context.
     */
    val applicationContext: Context?
        get() = mAppContext


    /**
     * Stores the application, sets up the logger and starts processing in [NFCServiceModel].
     * @param application The application instance.
     * */
    fun initializeNFC(application: Application) {
        this.mApplication = application
        this.mAppContext = application.applicationContext
        if (mApplication != null){
            NFCLoggerBuilder()
                .setApplication(mApplication!!)
                .setCrashLogsEnabled(true)
                .build()
        }
        // Processing starts only after the application, context and logger are set.
        NFCServiceModel.process()
    }

    /**
     * Stores the application and its context.
     */
    fun setContext(application: Application)
    {
        // Unlike initializeNFC, this neither builds the logger nor starts processing.
        mAppContext = application.applicationContext
        mApplication = application
    }

    /**
     * The method will be used to observe any nfc reader updates from dallanex module.
     * @param callback the callback to publish the nfc updates to.
     */
    fun registerNFCCallback(callback: KSNfcServiceStatusCallback) {
        this.nfcStatusCallback = callback
    }


    /**
     * Saves the site data in [NFCServiceModel] and in the shared preferences.
     * @param list The site data to save.
     * */
    fun saveSiteData(list: List<NFCSiteNetworkData>?) {
        NFCLogger.i("KSNfcManager", " NFC saveSiteData ")
        NFCServiceModel.setSiteData(list)
        // The list is stored as JSON under "SiteDataKey". A null list is stored as the string
        // "null".
        KSSharedPrefsNFCUtil.putString("SiteDataKey", Gson().toJson(list))
    }

    /**
     * Posts the nfc status to the registered callback on the main thread.
     * */
    internal fun sendNfcUpdates(status: KSNfcStatus) {
        // Without a registered callback, the status is dropped and only logged.
        if (nfcStatusCallback != null) {
            NFCLogger.i("KSNfcManager", "sendNfcUpdates")
            // Publishing nfc status to client application.
            Handler(Looper.getMainLooper()).post {
                // The callback is read again on the main thread, so an unregister between the post
                // and the run drops the update.
                nfcStatusCallback?.onResponse(status)
            }
        } else {
            NFCLogger.i("KSNfcManager", "sendNfcUpdates : callback is null, will send local notification.")
        }
    }

    /**
     * Publishes the nfc status to the registered callback and shows a local notification
     * when a reader was unlocked.
     * */
    fun sendNfcUpdates(status: KSNfcStatus, context: Context) {
        // This variant calls the callback on the caller's thread, without posting to the main
        // thread.
        if (nfcStatusCallback != null) {
            // Publishing nfc status to client application.
            NFCLogger.i("KSNfcManager", "sendNfcUpdates")
            nfcStatusCallback?.onResponse(status)
        }
        // Publish notification
        NFCLogger.i("KSNfcManager", "sendNfcUpdates : sending local notification.")
        // Only an UnlockStatus whose status is true shows a notification. Every other status shows
        // none.
        when (status) {
            is KSNfcStatus.UnlockStatus -> {
                if (status.status) {
                    Utility.showLocalNotification(
                        msg = "NFC Reader Unlocked.",
                        context = context
                    )
                } else {
                    NFCLogger.i(
                        "KSNfcManager : sendNfcUpdates: ",
                        "NFC Reader not Unlocked."
                    )
                }

            }
        }
    }

    /**
     * Removes the registered nfc status callback.
     * */
    fun unregisterNFCCallback() {
        nfcStatusCallback = null
    }
}
