/*
 * Runs one of four jobs, chosen by lambdaId, and casts the untyped target to the type that job
 * needs. Job 1 carries most of the logic. It fetches reader data for each registered cardholder,
 * reports the result to the refresh API's callback on the main looper, and then rebuilds the
 * stored enterprise preferences. After that it restarts the BLE service and schedules the PKOC,
 * geofence, Telmetia, beacon and touring work that follows. The other jobs stop VingCard scanning,
 * leave a visible news feed detail, or scroll a work order detail.
 */
package com.garlero.riseliving.ui.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.R
import com.dallanex.kastlesdk.telmetia.KSTelmetiaInitService
import com.dallanex.kastlesdk.ble.KSBLEManager
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil
import com.dallanex.kastlesdk.ble.util.KSBLETelmetiaCredentialsUtil
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper
import com.dallanex.kastlesdk.ble.util.KSBLEUtil
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.KSFetchReadersDataAPI
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI
import com.dallanex.kastlesdk.services.api.KSRefreshReadersCallbackRunnable
import com.dallanex.kastlesdk.services.api.common.Utils
import com.dallanex.kastlesdk.services.api.model.KSError
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReadersDataListResponse
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse
import com.dallanex.kastlesdk.storage.database.KSAppDatabase
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderConfigurationData
import com.dallanex.kastlesdk.storage.database.model.KSCardHolderData
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBinding
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment

// Runnable shared by several callbacks; lambdaId selects which one runs on target.
class BaseActivityRunnable(private val target: Any, private val lambdaId: Int) : Runnable {

  override fun run() {
    // Every branch casts target without a check, so a target that doesn't match its lambdaId
    // throws ClassCastException. Any id other than 0, 1 or 2 reaches the last branch.
    when (lambdaId) {
      0 -> {
        val activity: Context = target as BaseActivity
        // Scanning stops only when App.currentActivity is null; while any activity is current,
        // nothing happens.
        if ((activity.applicationContext as App).currentActivity == null) {
          VingCardHelper.getInstance(activity).stopScanning()
        }
      }

      1 -> {
        val api = target as KSRefreshReadersAPI
        val readersDataResponse = KSFetchReadersDataListResponse()
        // Without a network, the job only posts a 9000 error to the callback. No preferences,
        // database or BLE state are touched.
        if (Utils.isNetworkAvailable()) {
          // An empty primary-user security token leads to a 9003 error and no fetch. The
          // registration-in-progress flag is still cleared further down.
          if (!TextUtils.isEmpty(KSAppPreference.getPrimaryUserSecurityToken())) {
            val context: Context? = DallanexManager.getInstance().appContext
            val database: KSAppDatabase = KSDatabaseUtil.getDatabaseInstance(context)
            val cardholders: List<KSCardHolderData> = KSDatabaseUtil.getCardholdersData(database)
            // This database instance is closed before the fetches start, so the setup step below
            // opens its own.
            KSDatabaseUtil.closeDatabase(database)

            // Only registered cardholders are fetched. If there are none, a 9003 error is posted
            // instead.
            val registeredCardHolderDataList = KSRefreshReadersAPI.getRegisteredCardHolders(cardholders)

            if (!registeredCardHolderDataList.isEmpty()) {
              val readerDataResponses = ArrayList<KSFetchReaderDataResponse>()
              val readerDataErrors = HashMap<String, KSError>()

              // Each registered cardholder in the list is fetched in turn.
              for (registeredCardHolderData in registeredCardHolderDataList) {
              val cardHolder = registeredCardHolderData as KSCardHolderData
              // updateReaderList returns its response directly, so the cardholders are fetched one
              // after another on the calling thread.
              val readerDataResponse = KSFetchReadersDataAPI(cardHolder).updateReaderList()
              if (readerDataResponse.error != null) {
                DallanexLogger.i(
                  "KSRefreshReadersAPI",
                  "Error occurred on cardholder- " + cardHolder.cardholderID +
                      " Error message - " + readerDataResponse.error.description
                )
                // The per-cardholder error is copied to the list response, but after the loop it
                // is replaced by the 9002 error. The map keeps each cardholder's own error by ID,
                // and a repeated ID overwrites the earlier entry.
                readersDataResponse.error = readerDataResponse.error
                readerDataErrors[cardHolder.cardholderID] = readerDataResponse.error
              } else {
                DallanexLogger.i(
                  "KSRefreshReadersAPI",
                  "Received Success response for cardholder- " + cardHolder.cardholderID
                )
                readerDataResponses.add(readerDataResponse)

                // A successful cardholder's reader data is saved at once, even if a later
                // cardholder fails.
                Utils.saveReadersDataInDataBase(readerDataResponse)
              }
              }
              readersDataResponse.readerDataResponses = readerDataResponses
              readersDataResponse.setReaderDataErrors(readerDataErrors)
              // Success needs every cardholder to succeed. For example, three cardholders with one
              // failure give error 9002 and leave isSuccess unset, even though two responses were
              // already saved.
              if (readerDataErrors.isEmpty()) {
                readersDataResponse.isSuccess = true
              } else {
                val error = KSError()
                error.setCode(9002)
                error.setDescription("Response invalid.")
                readersDataResponse.error = error
              }

              val refreshResponse = KSRefreshReadersResponse()
              // There are three outcomes. No error with isSuccess gives success with subscriptions
              // and a message. An existing error is passed through. The remaining case gets a 9008
              // error, whose description is filled in only when the app context exists.
              if (readersDataResponse.error == null && readersDataResponse.isSuccess) {
                refreshResponse.setSuccess(true)
                // With a null context the refresh still reports success, but with no subscription
                // lists and no success message.
                if (context != null) {
                  // Each response with data overwrites the subscription lists, so the last one
                  // wins.
                  for (fetchResponse in readersDataResponse.readerDataResponses) {
                    if (fetchResponse.data != null) {
                      val networkData: KSAuthorizedReadersNetworkData = fetchResponse.data.data
                      val readerInstSubscriptions: List<KSReaderInstSubscriptionNetworkData> =
                        networkData.readerInstSubscriptions
                      val enterpriseSubscriptions: List<KSEnterpriseSubscriptionNetworkData> =
                        networkData.enterpriseSubscriptions
                      refreshResponse.setmInstitutionSubscriptions(
                        Utils.getInstitutionSubscriptionsList(readerInstSubscriptions)
                      )
                      refreshResponse.setmEnterpriseSubscriptions(
                        Utils.getEnterpriseSubscriptionsList(enterpriseSubscriptions)
                      )
                    }
                  }
                  refreshResponse.setSuccessMessage(context.getString(R.string.message_reader_data_refresh_successfully))
                }
              } else if (readersDataResponse.error != null) {
                refreshResponse.setError(readersDataResponse.error)
              } else {
                val error = KSError()
                error.setCode(9008)
                if (context != null) {
                  error.setDescription(context.getString(R.string.message_reader_data_refresh_error))
                }
                refreshResponse.setError(error)
              }
              // The callback runnable is posted to the main looper, so the refresh API's listener
              // runs on the main thread whichever thread runs this job.
              Handler(Looper.getMainLooper()).post(
                KSRefreshReadersCallbackRunnable(api, refreshResponse)
              )
            } else {
              DallanexLogger.i("KSRefreshReadersAPI", "No registered cardholder found")

              val error = Utils.prepareError(9003)
              val response = KSRefreshReadersResponse()
              response.setError(error)
              Handler(Looper.getMainLooper()).post(
                KSRefreshReadersCallbackRunnable(api, response)
              )
            }
          } else {
            DallanexLogger.i("KSRefreshReadersAPI", "User is not registered")
            val error = Utils.prepareError(9003)
            val response = KSRefreshReadersResponse()
            response.setError(error)
            Handler(Looper.getMainLooper()).post(
              KSRefreshReadersCallbackRunnable(api, response)
            )
          }

          // This runs on every path that has a network, including the 9003 paths, and before the
          // setup step.
          KSBLEServiceDataModel.getInstance().setRegistrationIsInProgress(false)
          // The setup step runs only when the list response holds at least one reader response.
          if (readersDataResponse.readerDataResponses != null && !readersDataResponse.readerDataResponses
              .isEmpty()) {
            val setupContext: Context? = DallanexManager.getInstance().appContext
            if (setupContext != null) {
              // Cardholders are read again from a new instance. A registered cardholder with no
              // configuration data is skipped.
              val setupDatabase: KSAppDatabase = KSDatabaseUtil.getDatabaseInstance(setupContext)
              val setupCardHolderDataList =
                KSRefreshReadersAPI.getRegisteredCardHolders(KSDatabaseUtil.getCardholdersData(setupDatabase))
              var cardHolderConfigDataList: ArrayList<KSCardHolderConfigurationData>? = null
              if (!setupCardHolderDataList.isEmpty()) {
                cardHolderConfigDataList = ArrayList<KSCardHolderConfigurationData>()
                for (registeredCardHolder in setupCardHolderDataList) {
                  val configurationData = KSDatabaseUtil.getCardholderConfigurationData(
                    setupDatabase,
                    (registeredCardHolder as KSCardHolderData).cardholderID
                  )
                  if (configurationData != null) {
                    cardHolderConfigDataList.add(configurationData)
                  }
                }
              }
              KSDatabaseUtil.closeDatabase(setupDatabase)

              // Enterprise preferences are rewritten only when at least one configuration was
              // found; otherwise the stored values stay as they were.
              if (!setupCardHolderDataList.isEmpty() && cardHolderConfigDataList != null && !cardHolderConfigDataList.isEmpty()) {
                // Mode, enterprise type and the hands-free flag are reset first. Each flag then
                // becomes true once any configuration has it, and the found flags make sure it is
                // written only once.
                KSAppPreference.setEnterpriseModeOfOperation(1)
                KSAppPreference.setEnterpriseType(false)
                KSAppPreference.setHandsfreeSupportedForResidential(false)
                var telmetia2LockSupportFound = false
                var handsfreeSupportedForResidentialFound = false
                var enterpriseTypeResidentialFound = false
                var modeOfOperation = 4

                val configIterator = cardHolderConfigDataList.iterator()

                while (configIterator.hasNext()) {
                  val configData = configIterator.next()
                  if (configData.isTelmetia2LocksSupported() && !telmetia2LockSupportFound) {
                    KSAppPreference.saveTelmetia2LockSupported(true)
                    telmetia2LockSupportFound = true
                  }

                  if (configData.isHandsFreeSupportedForResidential() && !handsfreeSupportedForResidentialFound) {
                    KSAppPreference.setHandsfreeSupportedForResidential(true)
                    handsfreeSupportedForResidentialFound = true
                  }

                  if (configData.isEnterpriseTypeResidential() && !enterpriseTypeResidentialFound) {
                    KSAppPreference.setEnterpriseType(true)
                    enterpriseTypeResidentialFound = true
                  }

                  // After mode 1 is reached, the mode check is skipped for the remaining
                  // configurations, but the three flag checks above still run for each of them.
                  if (modeOfOperation == 1) {
                    continue
                  }

                  val enterpriseMode = configData.getEnterpriseModeOfOperation()

                  // The mode starts at 4 and only moves down: from 4 to 2 or 1, and from 2 to 1.
                  // The result is 1 if any configuration has 1, otherwise 2 if any has 2,
                  // otherwise 4. For example, modes 2, 3, 1 step 4, 2, 2, 1, while modes 3 and 5
                  // leave it at 4.
                  if (modeOfOperation == 4 && (enterpriseMode == 2 || enterpriseMode == 1) || modeOfOperation == 2 && enterpriseMode == 1)
                    modeOfOperation = enterpriseMode
                }
                // Replaces the 1 written before the loop with the mode chosen above.
                KSAppPreference.setEnterpriseModeOfOperation(modeOfOperation)
              }
            }
            KSUserPreferenceUtil.processUserPreferenceGlobalData()
            val bleManager: KSBLEManager = KSBLEManager.getInstance()
            // The service is stopped, its properties cleared and setup marked incomplete before
            // the restart below.
            bleManager.stopBLEService()

            KSBLEServiceDataModel.getInstance().clearBLEServiceProperties()
            KSBLEServiceDataModel.getInstance().setSetupCompleted(false)
            val ksGeofenceContext: Context? = DallanexManager.getInstance().appContext

            // The start argument, 2 or 3, follows the enterprise type just written, or the stored
            // value when no configuration was found.
            if (KSAppPreference.isEnterpriseTypeResidential()) {
              KSBLEManager.getInstance().startBLEService(2)
            } else {
              KSBLEManager.getInstance().startBLEService(3)
            }

            // While PKOC keys still need syncing, geofence, Telmetia, beacon and touring setup are
            // all skipped in this run.
            if (KSBLEUtil.isPKOCKeySyncingRequired()) {
              // Geofence, Telmetia, beacon and touring setup don't run in this pass.
              KSBLEUtil.scheduleUpdatePKOCCredentialsService()
              DallanexLogger.i("KSRefreshReadersAPI", "Syncing PKOC is in Progress.")
            } else {
              DallanexLogger.i("KSRefreshReadersAPI", "Syncing PKOC is already done.")
              KSGeofenceUtil.createGeofence(ksGeofenceContext)
              DallanexLogger.i("KSRefreshReadersAPI", "refreshTelmetiaData")
              // Cardholders and their Telmetia CMS data come from another new instance, which is
              // closed before the init decision.
              val telmetiaDatabase: KSAppDatabase =
                KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().appContext)
              val kSCardHolderDataList: List<KSCardHolderData> =
                KSDatabaseUtil.getCardholdersData(telmetiaDatabase)
              val telmetiaCMSDataForInitialization: KSTelmetiaCMSData? =
                KSBLETelmetiaCredentialsUtil.getTelmetiaCMSForInitialization(
                  KSDatabaseUtil.getCardholdersTelmetiaCMSData(telmetiaDatabase),
                  kSCardHolderDataList
                )
              KSDatabaseUtil.closeDatabase(telmetiaDatabase)

              // Telmetia init needs CMS data with a cardholder ID. The primary user must also be
              // among the registered cardholders, with Telmetia 2 lock support.
              if (telmetiaCMSDataForInitialization != null && !TextUtils.isEmpty(
                  telmetiaCMSDataForInitialization.cardholderID
                )
              ) {
                val cardHolderDataList = KSRefreshReadersAPI.getRegisteredCardHolders(kSCardHolderDataList)
                if (!cardHolderDataList.isEmpty()) {
                  // The contains check depends on KSCardHolderData equality. It uses a new object
                  // that carries only the primary user's cardholder ID.
                  val primaryUserCardHolderData = KSCardHolderData()
                  primaryUserCardHolderData.cardholderID =
                    KSAppPreference.getPrimaryUserCardHolderId()
                  if (cardHolderDataList.contains(primaryUserCardHolderData) && KSAppPreference.isTelmetia2LocksSupported()) {
                    // When the enrollment flag is not set, the init service is scheduled as
                    // started by manual sync.
                    val startedByManualSync = !KSAppPreference.isTelmetiaEnrollmentFlag()
                    KSTelmetiaInitService.scheduleTelmetiaInitService(startedByManualSync)
                  } else {
                    DallanexLogger.i(
                      "KSRefreshReadersAPI",
                      "refreshTelmetiaData: PrimaryUserCardHolderId : " + KSAppPreference.getPrimaryUserCardHolderId() +
                          " not exist in cardHolderDataList or not has telmetia2LockSupport."
                    )
                  }
                } else {
                  DallanexLogger.i(
                    "KSRefreshReadersAPI",
                    "refreshTelmetiaData: cardHolderDataList size is 0 or less"
                  )
                }
              } else {
                DallanexLogger.i(
                  "KSRefreshReadersAPI",
                  "refreshTelmetiaData: telmetiaCMSData is null or cardHolder Id in telmetiaCMSData is null."
                )
              }

              // Beacons and overlay or NFC support are checked whatever the Telmetia outcome was.
              Utils.fetchBeacons()
              KSBLEServiceHelper.checkForOverlayOrNFCSupportExist()
              if (KSTelmetiaTouringUtil.isProspectLeaseHolder() && !KSTelmetiaTouringUtil.shouldUnlockWithServerCommand()) {
                // The last touring sync time is set to 0 before the tour data service is
                // scheduled. This happens only for prospect lease holders who don't unlock by
                // server command.
                KSAppPreference.saveLastTouringSyncingTime(0L)
                KSTelmetiaTouringUtil.scheduleTourDataService()
              }
            }
          }
        } else {
          DallanexLogger.i("KSRefreshReadersAPI", "No Network....Please try later.")
          // Only the callback is posted on this path, and registration-in-progress is not cleared.
          val error = Utils.prepareError(9000)
          val response = KSRefreshReadersResponse()
          response.setError(error)
          Handler(Looper.getMainLooper()).post(
            KSRefreshReadersCallbackRunnable(api, response)
          )
        }
      }

      2 -> {
        val fragment: Fragment = target as NewsFeedDetailFragment
        // Back navigation happens only for a visible fragment that is still attached to an
        // activity.
        if (fragment.isVisible) {
          val activityInstance: ComponentActivity? = fragment.activity

          if (activityInstance != null) {
            activityInstance.onBackPressed()
          }
        }
      }

      else -> {
        // This branch handles every lambdaId outside 0 to 2 and calls fullScroll on the binding's
        // nestedScroll.
        val fragmentDetailBinding: FragmentResidentWorkorderDetailBinding =
          (target as WorkOrderResidentDetailFragment).binding
        fragmentDetailBinding.nestedScroll.fullScroll(130)
      }
    }

  }
}
