package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.Context
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.ble.KSBLEManager
import com.dallanex.kastlesdk.logger.utility.DallanexLogger
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import android.app.Application
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexReaderListener
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Runs the Dallanex mobile-key flow for the whole app (one instance per application context):
 * starts the SDK, registers the phone for the user's Dallanex cardholder, starts BLE and reports
 * each state to the current DallanexViewModel.
 */
class DallanexHelper private constructor(val context: Context) {

    private var app: Application? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var readerListener: DallanexReaderListener? = null
    private var firebaseToken: String? = null

    var dallanexViewModel: DallanexViewModel? = null
        private set

    /** One of LOG_IN_PROGRESS, REGISTER_DALLANEX_PROGRESS, LOGGED_IN_SUCCESS, INIT_BLE, DOOR_OPEN_PROGRESS, ... */
    var dallanexState: String = "IDEAL"
        private set

    val isUserLoggedIn: Boolean
        get() = dataManager?.isUserRegisteredOnDallanex == true && !dataManager?.dallanexUserGUID.isNullOrEmpty()

    fun initApp(app: Application) {
        this.app = app
    }

    fun initializeDallanexSDK() {
        app?.let { DallanexManager.getInstance().initialize(it) }
    }

    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateDallanexViewModel(dallanexViewModel: DallanexViewModel) {
        this.dallanexViewModel = dallanexViewModel
    }

    fun updateFirebaseToken(token: String) {
        firebaseToken = token
        logDallanexInfo("updateFirebaseToken")
    }

    fun logDallanexInfo(message: String) {
        Timber.d(message)
        DallanexLogger.d("DallanexHelper", message)
    }

    /** Whether the SDK holds the user's cardholder, which registering with the emailed PIN gives it. */
    val holdsCardholder: Boolean
        get() = !dataManager?.dallanexUserGUID.isNullOrEmpty() && dataManager?.dallanexUserGUID == KSAppPreference.getPrimaryUserCardHolderId()

    /** Registration's answer: the cardholder synced and its readers fetched, or the failure. */
    private val registerCallback = KSServiceCallback { response ->
        dataManager?.isUserRegisteredOnDallanex = response.error == null
        updateState(if (response.error == null) "LOGGED_IN_SUCCESS" else "REGISTER_DALLANEX_FAILED")
    }

    /**
     * Signs the user in when this phone is registered; registers it when the SDK holds the user's
     * cardholder; otherwise asks for registration with a PIN.
     */
    fun initDallanexIntegration() {
        updateState("LOG_IN_PROGRESS")
        when {
            isUserLoggedIn -> updateState("LOGGED_IN_SUCCESS")
            !holdsCardholder -> updateState("LOG_IN_FAILED")
            else -> {
                updateState("REGISTER_REQUIRED")
                KSRefreshReadersAPI(registerCallback).startRefreshReaderAPI()
            }
        }
    }

    fun initBLE() {
        if (!isUserLoggedIn) return
        try {
            KSBLEManager.getInstance().startBLEService(0)
            updateState("INIT_BLE")
            readerListener?.onDallanexLockFound()
        } catch (e: Exception) {
            logDallanexInfo("initBLE - err: ${e.message}")
            updateState("DALLANEX_BLE_ERROR")
            readerListener?.onNotifyStateError(-1, e.message)
        }
    }

    fun registerReaderCallBack(listener: DallanexReaderListener) {
        readerListener = listener
    }

    fun unregisterReaderCallback() {
        readerListener = null
    }

    private fun updateState(state: String) {
        dallanexState = state
        dallanexViewModel?.observeOnDallanexState()?.postValue(state)
    }

    companion object : SingletonHolder<DallanexHelper, Context>(::DallanexHelper)
}
