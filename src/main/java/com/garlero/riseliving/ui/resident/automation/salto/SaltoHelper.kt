/*
 * Drives a Salto mobile key through the Clay SDK. It builds the SDK for the current user, keeps
 * the decrypted key data in memory, and sends that data to a nearby lock when scanning starts.
 * initDataHelper must run first, because every check reads dbHelper and dataManager, and those
 * checks quietly do nothing while either is null. The saltoState string keeps sends from
 * overlapping: addSaltoLockListener sets DOOR_OPEN_PROGRESS, and every SDK callback or caught
 * failure puts it back to IDEAL. After the SDK is built, getNewMkeyData fetches fresh key data,
 * and its observer either stores the data and sends again or logs the user out.
 */
package com.garlero.riseliving.ui.resident.automation.salto

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.elririx.claysdk.api.ClayResult
import com.elririx.claysdk.api.ClaySDK
import com.elririx.claysdk.api.IClaySDK
import com.elririx.claysdk.api.IDigitalKeyCallback
import com.elririx.claysdk.api.error.ClayErrorCode
import com.elririx.claysdk.api.error.ClayException
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

class SaltoHelper {
    /**
     * Private, so instances are built only through the companion's SingletonHolder.
     */
    private constructor(context: Context) {
        this.context = context
    }

    val context: Context
    private val accessLogRepository = AccessLogRepositoryImpl()
    private val saltoRepository = SaltoRepository()

    /**
     * The user id the SDK was last built for. stopSaltoProcess empties it, which forces the next
     * initializeSaltoClaySDK call to rebuild.
     */
    private var clayUUID: String? = ""
    private var saltoLockListener: SaltoLockListener? = null
    private var claySDK: IClaySDK? = null
    private var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null
    /**
     * Holds either IDEAL or DOOR_OPEN_PROGRESS. Only the second value blocks a new send in
     * addSaltoLockListener.
     */
    private var saltoState: String = "IDEAL"
    /**
     * The decrypted key data kept in memory. When it is null, getSaltoMkeyData reloads it from the
     * encrypted copy.
     */
    private var saltoMkeyData: String? = null
    /**
     * Replaced by the repository's LiveData on every getNewMkeyData call, so the observer always
     * removes itself from the current instance.
     */
    private var mutableMkeyResponseData = MutableLiveData<SaltoMkeyDataResponse>()

    fun checkSaltoIntegration() {
        dbHelper?.let { db ->
            if (db.isSaltoProperty()) {
                startScanning()
            } else {
                stopSaltoProcess()
            }
        }
    }

    /**
     * Initializes first so the returned state reflects an SDK init failure, which sets IDEAL.
     */
    fun getSaltoCurrentState(): String {
        initializeSaltoClaySDK()
        return saltoState
    }

    fun getSaltoMkeyData(): String? {
        logSaltoInfo("getSaltoMkeyData - Before, saltoMkeyData exist: ${!saltoMkeyData.isNullOrEmpty()}")
        // Decrypts only when the memory copy is null and stored data exists. An empty string
        // already in memory is returned as it is.
        if (saltoMkeyData == null && dataManager?.getSaltoMKeyData()?.isNotEmpty() == true) {
            saltoMkeyData = TokenHelper.decryptMkeyData()
        }
        logSaltoInfo("getSaltoMkeyData - After, saltoMkeyData exist: ${!saltoMkeyData.isNullOrEmpty()}")
        return saltoMkeyData
    }

    /**
     * Passes false so the data manager's other Salto flags stay set. Clearing the API key makes
     * initializeSaltoClaySDK skip until a key is stored again.
     */
    fun resetSaltoSetup() {
        logSaltoInfo("resetSaltoSetup")
        dbHelper?.let { db ->
            if (db.isSaltoProperty()) {
                stopSaltoProcess(false)
                dataManager?.setSaltoSdkApiKey(null)
                dataManager?.resetSaltoMkeyData()
            }
        }
    }

    /**
     * Handles one key fetch and then detaches. An empty key with action salto_login logs the user
     * out, and an empty key with any other action changes nothing. A non-empty key marks the user
     * logged in, encrypts and stores the key, and retries the send with the current listener.
     */
    private val saltoMkeyDataObserver: Observer<SaltoMkeyDataResponse> = object : Observer<SaltoMkeyDataResponse> { override fun onChanged(response: SaltoMkeyDataResponse) {
        if (response.saltoMkeyData.isNullOrEmpty()) {
            if (response.action == "salto_login") {
                dataManager?.resetSalto()
                saltoMkeyData = null
                saltoLockListener?.onUserLoggedOut()
            }
        } else {
            dataManager?.setSaltoLoginRequired(false)
            dataManager?.setSaltoUserLoggedIn(true)
            resetSaltoMkeyData(response.saltoMkeyData)
            addSaltoLockListener(saltoLockListener)
        }
        mutableMkeyResponseData.removeObserver(this)
    } }

    fun initializeSaltoClaySDK() {
        logSaltoInfo("initializeSaltoClaySDK - userId: ${dataManager?.userId}, clayUUID: $clayUUID")
        // Rebuilds only when a user id and an API key both exist and either the user changed or no
        // SDK is held. For example, the same user with an SDK already built skips everything, so
        // the repeated calls from getters cost little.
        if (!dataManager?.userId.isNullOrEmpty() && !dataManager?.saltoSdkApiKey.isNullOrEmpty()
            && (clayUUID != dataManager?.userId || claySDK == null)) {
            logSaltoInfo("initializeSaltoClaySDK")
            // Set before the send below, so a nested initializeSaltoClaySDK call from
            // addSaltoLockListener sees a matching user and a non-null SDK and does nothing.
            clayUUID = dataManager?.userId
            dataManager?.let {
                it.saltoSdkApiKey?.let { it1 ->
                    claySDK = ClaySDK.init(
                        context,
                        it1,
                        clayUUID?:""
                    )
                }
            }
            logSaltoInfo("initializeSaltoClaySDK - claySDK: $claySDK")
            // Reloads the key on every rebuild, so the memory copy matches the stored encrypted
            // data at init time.
            saltoMkeyData = TokenHelper.decryptMkeyData()
            if (claySDK == null) {
                logSaltoInfo("initializeSaltoClaySDK - claySDK is null so returning the error")
                saltoState = "IDEAL"
                saltoLockListener?.onSDKInitError()
            } else {
                // With an SDK and a key, it tries a send at once and also asks the server for
                // fresh key data.
                if (dataManager?.isSaltoUser() == true && !saltoMkeyData.isNullOrEmpty()) {
                    addSaltoLockListener(saltoLockListener)
                    getNewMkeyData()
                }
            }
        }
    }

    /**
     * The default true also clears the data manager's Salto data. resetSaltoSetup passes false so
     * it can clear only the API key and the key data.
     */
    fun stopSaltoProcess(isResetSaltoData: Boolean = true) {
        logSaltoInfo("stopSaltoProcess - isResetSaltoData: $isResetSaltoData")
        saltoState = "IDEAL"
        stopScanning()
        claySDK = null
        clayUUID = ""
        saltoMkeyData = null
        if (isResetSaltoData) dataManager?.resetSalto()
    }

    fun addSaltoLockListener(saltoLockListener: SaltoLockListener? = null) {
        logSaltoInfo("addSaltoLockListener")
        try {
            // The argument always replaces the stored listener. A call without an argument stores
            // null, so later callbacks reach no listener.
            this.saltoLockListener = saltoLockListener
            // Returns unless there is key data, an active account, a Salto property, the
            // mob_access_key feature, and no send already in progress.
            if (saltoMkeyData.isNullOrEmpty() || dataManager?.isActive() != true || dbHelper?.isSaltoProperty() != true
                ||dbHelper?.getFeatureBySlugFromDB("mob_access_key") == null || saltoState == "DOOR_OPEN_PROGRESS") return
            saltoState = "DOOR_OPEN_PROGRESS"
            initializeSaltoClaySDK()
            logSaltoInfo("addSaltoLockListener - Started")
            saltoMkeyData?.let { data ->
                claySDK?.sendDigitalKey(data, object : IDigitalKeyCallback {
                    override fun onFailure(exception: ClayException) {
                        exception.printStackTrace()
                        saltoState = "IDEAL"
                        logSaltoInfo("addSaltoLockListener - onFailure, Code: ${exception.getErrorCode()}, exception: ${exception.message}")
                        // A timeout on an active account retries after 1200 ms on the main thread.
                        // saltoState is already IDEAL, so the guard in the retry passes.
                        if (exception.getErrorCode() == ClayErrorCode.TIMEOUT_REACHED.value && dataManager?.isActive() == true) {
                            Handler(
                                Looper.getMainLooper()
                            )
                                .postDelayed({
                                    addSaltoLockListener(this@SaltoHelper.saltoLockListener)
                                }, 1200)
                        } else if (exception.getErrorCode() != ClayErrorCode.PROCESS_ALREADY_RUNNING.value) {
                            this@SaltoHelper.saltoLockListener?.onFailure(exception)
                            accessLogRepository.saveAccessLog(AccessLogRequest().apply {
                                setPlatformType(5)
                                setStatus(false)
                                setAccessType(14)
                            })
                        }
                    }

                    override fun onSuccess(saltoSuccessType: ClayResult, message: String?) {
                        saltoState = "IDEAL"
                        logSaltoInfo("addSaltoLockListener - onSuccess, result: $saltoSuccessType, message: $message, ordinal: ${saltoSuccessType.ordinal}, name: ${saltoSuccessType.name}")
                        // A result other than SUCCESS saves a failed log and does not call the
                        // listener.
                        val isSuccess = if ( saltoSuccessType == ClayResult.SUCCESS) {
                            this@SaltoHelper.saltoLockListener?.onLockOpenSuccess()
                            true
                        } else false
                        accessLogRepository.saveAccessLog(AccessLogRequest().apply {
                            setPlatformType(5)
                            setStatus(isSuccess)
                            setAccessType(14)
                        })
                    }

                    override fun onLockFound() {
                        // Returns to IDEAL, so once a lock is found another send is no longer
                        // blocked.
                        saltoState = "IDEAL"
                        logSaltoInfo("addSaltoLockListener - onLockFound")
                        this@SaltoHelper.saltoLockListener?.onSaltoLockFound()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            saltoState = "IDEAL"
            logSaltoInfo("addSaltoLockListener - Catch, exception: ${e.message}, exception: $e")
            // A ClayException is passed on unchanged. Any other exception counts as bad key data:
            // the stored and in-memory keys are cleared and INCORRECT_DIGITAL_KEY_DATA is
            // reported.
            if (e is ClayException) {
                logSaltoInfo("addSaltoLockListener - Catch, exception is ClayException")
                this.saltoLockListener?.onFailure(e)
            } else {
                dataManager?.resetSaltoMkeyData()
                resetSaltoMkeyData()
                this.saltoLockListener?.onFailure(ClayException(ClayErrorCode.INCORRECT_DIGITAL_KEY_DATA))
            }
        }
    }

    fun removeSaltoLockListener() {
        this.saltoLockListener = null
    }

    private fun getNewMkeyData() {
        // Needs the same conditions as the send path. Without key data there is nothing to
        // refresh.
        if (dbHelper?.isSaltoProperty() != true || dataManager?.isSaltoUser() != true || saltoMkeyData.isNullOrEmpty()) return
        logSaltoInfo("getNewMkeyData - Called")
        val request = SaltoLoginRequest()
        request.setEndpointId(dataManager?.endPointID)
        // Reads the public key through the singleton, which may build the SDK before returning it.
        request.setSaltoSDKPublicKey(getInstance(context).getSaltoPublicKey())
        mutableMkeyResponseData = saltoRepository.getMkeyData(request)
        // observeForever needs no lifecycle owner, and the observer removes itself after its first
        // value.
        mutableMkeyResponseData.observeForever(saltoMkeyDataObserver)
    }

    fun getSaltoPublicKey(): String? {
        initializeSaltoClaySDK()
        logSaltoInfo("getSaltoPublicKey - public key: ${claySDK?.publicKey}")
        return claySDK?.publicKey
    }

    /**
     * Null or empty input clears only the memory copy and leaves the encrypted stored copy as it
     * was.
     */
    fun resetSaltoMkeyData(mKeyData: String? = null) {
        logSaltoInfo("resetSaltoMkeyData - saltoMkeyData exist: ${!mKeyData.isNullOrEmpty()}")
        saltoMkeyData = mKeyData
        if (!mKeyData.isNullOrEmpty()) {
            TokenHelper.encryptMkeyData(mKeyData)
        }
    }

    fun initializeClaySDK() {
        logSaltoInfo("initializeClaySDK - Called")
        initializeSaltoClaySDK()
    }

    /**
     * Only resets the state and drops the listener. It makes no call into the SDK.
     */
    fun stopScanning() {
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }

    fun startScanning() {
        dbHelper?.let { db ->
            if (db.isSaltoProperty() && !getSaltoMkeyData().isNullOrEmpty()) {
                // Passes the current listener so the send keeps it instead of clearing it.
                addSaltoLockListener(saltoLockListener)
            }
        }
    }

    /**
     * Must be called before the other methods. Until then they read null and return early.
     */
    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun logSaltoInfo(msg: String, tag: String? = null) {
        // Adds the helper's state, the Salto flags and the permission info to every message so
        // each log line can be read on its own.
        Timber.d("${tag?:"SaltoHelper"} - $msg, saltoState: $saltoState, isSaltoUser: ${dataManager?.isSaltoUser()}, Mobile Key Access enabled: ${dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null}, " +
                "DB Salto MKey Data Exist: ${dataManager?.getSaltoMKeyData() != null && dataManager?.getSaltoMKeyData()?.isNotEmpty() == true}, local saltoMkeyData Exist: ${!saltoMkeyData.isNullOrEmpty()}, isSaltoLoginRequired: ${dataManager?.isSaltoLoginRequired()}, " +
                "SaltoSdkApiKey Exist: ${!dataManager?.saltoSdkApiKey.isNullOrEmpty()}, isSaltoEmailExist: ${dataManager?.isSaltoEmailExist()}, SaltoUserEmailId Exist: ${!dataManager?.saltoUserEmailId.isNullOrEmpty()}, " +
                "isSaltoUserLoggedIn: ${dataManager?.isSaltoUserLoggedIn()}, isSaltoProperty: ${dbHelper?.isSaltoProperty()}, ${IntegrationHelper.getInstance(context).getPermissionInformation()}")
    }

    /**
     * Supplies getInstance(context), which getNewMkeyData also uses to reach this helper.
     */
    companion object : SingletonHolder<SaltoHelper, Context>(::SaltoHelper)
}
