/*
 * This file uses the same classId dispatch, with each case casting target to the type it needs.
 * Case 0 starts the second stopwatch, and other small cases hide a tooltip, finish a cancellable
 * location listener, show the keyboard, focus a search view and start GATT service discovery. Case
 * 4 copies files from an NDK crash directory into the crash handler and then clears its crash log.
 * Case 7 turns the stored card details of the primary cardholder into added-key entries and sends
 * them, or an error, to KSGetAddedKeysAPI. Any other id forwards an open notification to an
 * event-source handler.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.TooltipCompatHandler
import androidx.core.location.LocationManagerCompat
import com.datadog.android.core.internal.persistence.file.FileExtKt
import com.datadog.android.rum.internal.ndk.DatadogNdkCrashHandler
import com.datadog.android.v2.api.InternalLogger
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.nfc.KSNFCUtils
import com.dallanex.kastlesdk.services.api.KSGetAddedKeysAPI
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData
import com.dallanex.kastlesdk.services.api.model.response.KSAddedKeysUserData
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.launchdarkly.eventsource.AsyncEventHandler
import kotlin.text.Charsets

// Runs one of several small tasks on the captured object, chosen by classId.
class ElapsedTimerLambda2(
    val target: Any, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val m = target as ElapsedTimer
                // This case starts the timer instead of stopping it. The guard keeps an already
                // running timer's start time from being moved to now.
                if (!m.secondTimerRunning) {
                    m.secondTimerRunning = true
                    m.secondTimerStartedAt = System.currentTimeMillis()
                }
            }

            1 -> (target as TooltipCompatHandler).hide()

            2 -> {
                val cancellableLocationListener =
                    target as LocationManagerCompat.CancellableLocationListener
                // The timeout runnable reference is dropped first, and then a null location is
                // passed to the listener's onLocationChanged.
                cancellableLocationListener.mTimeoutRunnable = null
                cancellableLocationListener.onLocationChanged(null as Location?)
            }

            3 -> {
                // The flags value 0 asks showSoftInput for the keyboard with no extra flags.
                val view = target as View
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    view, 0
                )
            }

            4 -> {
                // Files in the crash directory are matched by exact name against four known names,
                // and each match fills one last-serialized field on the handler. Files with any
                // other name are ignored.
                val handler = target as DatadogNdkCrashHandler
                val ndkCrashDataDirectory = handler.ndkCrashDataDirectory
                // When the directory does not exist, nothing is read and the crash log is not
                // cleared.
                if (FileExtKt.existsSafe(ndkCrashDataDirectory)) {
                    try {
                        val files = FileExtKt.listFilesSafe(ndkCrashDataDirectory)
                        // listFilesSafe can return null. In that case nothing is read, but the
                        // finally block below still clears the crash log.
                        if (files != null) {
                            for (file in files) {
                                // Files whose name is null are skipped without stopping the loop.
                                val name = file.name ?: continue
                                val envFileReader = handler.envFileReader
                                when (name) {
                                    "network_information" -> {
                                        // An empty file yields null rather than an empty string;
                                        // any other content is decoded as UTF-8 text.
                                        val bytes = envFileReader.readData(file)
                                        handler.`setLastSerializedNetworkInformation$dd_sdk_android_release`(
                                            if (bytes.isEmpty()) null else String(bytes, Charsets.UTF_8)
                                        )
                                    }

                                    "last_view_event" -> handler.`setLastSerializedRumViewEvent$dd_sdk_android_release`(
                                        DatadogNdkCrashHandler.readRumFileContent(file, handler.rumFileReader)
                                    )

                                    "user_information" -> {
                                        // Handled the same way as network_information: an empty
                                        // file stores null, and other content is stored as UTF-8
                                        // text.
                                        val bytes = envFileReader.readData(file)
                                        handler.`setLastSerializedUserInformation$dd_sdk_android_release`(
                                            if (bytes.isEmpty()) null else String(bytes, Charsets.UTF_8)
                                        )
                                    }

                                    "crash_log" -> handler.`setLastSerializedNdkCrashLog$dd_sdk_android_release`(
                                        FileExtKt.`readTextSafe$default`(file, null, 1, null)
                                    )
                                }
                            }
                        }
                    } catch (e: SecurityException) {
                        // Only SecurityException is caught and logged, to both the maintainer and
                        // telemetry targets. Any other exception escapes run after the finally
                        // block has run.
                        handler.internalLogger.log(
                            InternalLogger.Level.ERROR,
                            listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                            "Error while trying to read the NDK crash directory",
                            e
                        )
                    } finally {
                        // clearCrashLog runs whether reading finished, threw, or found no files,
                        // as long as the directory existed.
                        handler.clearCrashLog()
                    }
                }
            }

            5 -> {
                val searchView = target as SearchView
                val editText = searchView.editText
                // The accessibility event is sent only if the edit text actually took focus. The
                // keyboard is shown either way, following the search view's
                // useWindowInsetsController setting.
                if (editText.requestFocus()) {
                    editText.sendAccessibilityEvent(8)
                }
                ViewUtils.showKeyboard(editText, searchView.useWindowInsetsController)
            }

            // Service discovery is requested on the GATT connection passed in as target.
            6 -> (target as BluetoothGatt).discoverServices()

            7 -> {
                val kSGetAddedKeysAPI = target as KSGetAddedKeysAPI
                // The database is opened only to read card details and is closed in the finally
                // block, even if the read throws.
                val supportSQLiteDatabase = KSDatabaseUtil.getDatabaseInstance(
                    DallanexManager.getInstance().appContext
                )
                // The list starts empty, so if the read throws it stays empty and the error branch
                // below is taken.
                var cardDetailsData: List<KSCardDetailsNetworkData>? = ArrayList()
                try {
                    cardDetailsData = KSDatabaseUtil.getCardDetailsList(supportSQLiteDatabase)
                } catch (e2: Exception) {
                    DallanexLogger.e(
                        kSGetAddedKeysAPI.TAG,
                        "loadDataFromDataBase: Exception",
                        e2
                    )
                } finally {
                    KSDatabaseUtil.closeDatabase(supportSQLiteDatabase)
                }
                // A null or empty card list, including after a read failure, sends error 9016 with
                // null data. An empty result after filtering still takes the success path with an
                // empty list.
                if (cardDetailsData != null && !cardDetailsData.isEmpty()) {
                    val list = ArrayList<KSAddedKeysUserData>()
                    for (cardDetails in cardDetailsData) {
                        // Only non-null cards whose cardholder ID equals the primary user's ID
                        // become entries; all other cards are skipped.
                        if (cardDetails != null && cardDetails.getCardholderID()
                                .equals(KSAppPreference.getPrimaryUserCardHolderId())
                        ) {
                            // A null isRevoked value counts as not revoked.
                            val z = cardDetails.isRevoked() != null && cardDetails.isRevoked()
                            // Overlay is true when the flag has the 8 bit set. A flag of 12 gives
                            // 12 and 8 = 8, so true. A flag of 4 gives 0, so false. A null flag is
                            // false.
                            val z2 =
                                cardDetails.externalMapppingFlag != null && cardDetails.externalMapppingFlag.toInt() and 8 == 8
                            val addedKeysUserData = KSAddedKeysUserData()
                            addedKeysUserData.cardHolderId = cardDetails.cardholderID
                            addedKeysUserData.cardholderGuid =
                                KSAppPreference.getCardHolderGUID()
                            addedKeysUserData.cardFormatID = cardDetails.getCardFormatId()
                            addedKeysUserData.cardGuid =
                                cardDetails.provisioningCredentialIdentifier
                            // Whether a card is active is decided by KSNFCUtils from the raw
                            // mapping flag and the revoked value computed above.
                            addedKeysUserData.isActive = KSNFCUtils.isNFCCardActive(
                                cardDetails.externalMapppingFlag,
                                z
                            )
                            addedKeysUserData.isOverlay = z2
                            // Only overlay cards with a non-empty building address show that
                            // address. Every other card, including an overlay card with an empty
                            // address, puts the enterprise name into buildingAddress.
                            if (z2 && !TextUtils.isEmpty(cardDetails.buildingAddress)) {
                                addedKeysUserData.buildingAddress =
                                    cardDetails.buildingAddress
                            } else {
                                addedKeysUserData.buildingAddress =
                                    cardDetails.enterpriseName
                            }
                            list.add(
                                addedKeysUserData
                            )
                        }
                    }
                    // The error argument is null here even when the filtered list is empty.
                    kSGetAddedKeysAPI.prepareAndSendResponse(null, list)
                } else {
                    kSGetAddedKeysAPI
                        .prepareAndSendResponse(
                            Utils.prepareError(9016),
                            null
                        )
                }
            }

            else -> {
                // An exception thrown by onOpen is passed to handleUnexpectedError instead of
                // escaping run.
                val asyncEventHandler = target as AsyncEventHandler
                try {
                    asyncEventHandler.eventSourceHandler.onOpen()
                } catch (e: Exception) {
                    asyncEventHandler.handleUnexpectedError(e)
                }
            }
        }
    }
}
