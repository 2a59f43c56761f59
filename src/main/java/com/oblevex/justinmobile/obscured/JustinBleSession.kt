/*
 * Runs a single Bluetooth Low Energy unlock session against an access point. Construction checks
 * permissions and binds JustinBleService; handleStartUnlocking then marks BLE as running in the
 * shared ExecutionStates store, arms a global timeout on the main looper, scans for a device and
 * hands it to a manager from BleManagerFactory. The manager obtains its key through
 * BleUnlockCallbacks, which asks the caller's retriever, caches a valid key and reports the
 * outcome back. A failure that carries a retry key reconnects to the same device until the retry
 * budget is spent. Apart from the busy rejection, results pass through callOnFailure or
 * callOnSuccess, which end the session before posting to the caller on the main looper.
 */
package com.oblevex.justinmobile.obscured

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder

import com.oblevex.justinmobile.sdk.ble.IJustinBleDigitalKeyRetriever
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultCallbacks
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.common.TechnologyVersion
import com.oblevex.justinmobile.sdk.common.UnlockingMode
import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/**
 * Instances come only from the same module, and construction throws the permission exception when
 * BLE permissions are missing.
 */
open class JustinBleSession internal constructor(private val context: Context) {

    private val logger: ILogger = LoggerFactory.getLogger(JustinBleSession::class.java)
    /**
     * Budget for connection attempts to one device; with 3, failures carrying a retry key take
     * retryCount to 2 and 1 and reconnect, and the third takes it to 0 and reports failure, so
     * three attempts in all.
     */
    private val maxNumberConnectionRetriesToDevice = 3
    /**
     * Passed unchanged to the device manager as its own retry count.
     */
    private val processRetryCount = 3
    /**
     * Milliseconds, used both as the scanner's timeout and as the delay of the global failure
     * timer.
     */
    private val globalProcessTimeout = 10000
    private val blePermissionUtils: BlePermissionUtils = BlePermissionUtils(context)

    var defaultUnlockingParams = UnlockingParams.Builder()
        .unlockingMode(UnlockingMode.STANDARD_MODE)
        .technologyVersion(TechnologyVersion.V1)
        .build()

    private var keyRetriever: IJustinBleDigitalKeyRetriever? = null
    private var bleService: JustinBleService? = null
    private var deviceScanner: BleDeviceScanner? = null
    private var masterDeviceManager: BleMasterDeviceManager? = null
    private var handlerMainProcess: Handler? = null
    private var retryCount = 0
    private var startProcessCallbacks: IJustinBleResultBaseCallbacks? = null
    /**
     * True while a bind is pending, so a second call does not bind again before onServiceConnected
     * or onServiceDisconnected clears it.
     */
    private var serviceInitializing: Boolean = false

    // Code to manage Service lifecycle.
    private val serviceConnection = object : ServiceConnection {

        // The binder is cast to JustinBleService.LocalBinder; if initialize fails the service
        // stays assigned and the failure is only logged.
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            bleService = (service as JustinBleService.LocalBinder).service
            if (bleService?.initialize() == false) {
                logger.error("Unable to initialize Bluetooth")
            }
            serviceInitializing = false
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            bleService = null
            serviceInitializing = false
        }
    }

    init {
        // Check available permissions
        val exception = blePermissionUtils.checkPermissions()
        if (exception != null) {
            throw exception
        }

        initializeBleServiceIfAbsent()
    }

    /**
     * Locked so that the constructor and handleStartUnlocking cannot both start a bind while the
     * first is still pending.
     */
    private fun initializeBleServiceIfAbsent() {
        synchronized(this) {
            if (bleService == null && serviceInitializing.not()) {
                serviceInitializing = true
                val intent = Intent(context, JustinBleService::class.java)
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Entry point for one unlock; results arrive asynchronously on the main looper through
     * callbacks.
     */
    fun handleStartUnlocking(
        keyCallback: IJustinBleDigitalKeyRetriever,
        callbacks: IJustinBleResultBaseCallbacks,
        unlockingParams: UnlockingParams
    ) {
        initializeBleServiceIfAbsent()

        logger.debug("\u04ff Starting access point unlocking...")
        UnlockTimer.elapsedTimer.start()

        // Another BLE run is active, so the request is rejected with 401 without replacing the
        // stored callbacks or handler of the running session.
        if (ExecutionStates.store.isRunning(TechnologyType.BLE)) {
            val busyException = JustinException(401)
            logger.error(busyException.localizedMessage!!)
            Handler(context.mainLooper).post {
                callbacks.onFailure(busyException)
            }
            return
        }

        // finishExecutionTasks unbinds after every run, so the binding is made again for each
        // start.
        val gattServiceIntent = Intent(context, JustinBleService::class.java)
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        // Stored before anything can fail, because callOnFailure reports through these fields.
        this.startProcessCallbacks = callbacks
        this.keyRetriever = keyCallback

        // Store a Handler bound to the main looper
        handlerMainProcess = Handler(context.mainLooper)

        // The running flag is set before the permission check so that a failure here still goes
        // through finishExecutionTasks and clears it.
        synchronized(this) {
            // Change the state of the scanner to running
            ExecutionStates.store.setRunning(TechnologyType.BLE, true)

            val exception = blePermissionUtils.checkScanPermissions()
            if (exception != null) {
                callOnFailure(exception)
                return
            }

            // Schedule the global process timeout
            handlerMainProcess?.postDelayed({
                logger.debug("Fired timeout of $globalProcessTimeout")
                callOnFailure((JustinException(410)))
            }, globalProcessTimeout.toLong())

            retryCount = maxNumberConnectionRetriesToDevice
            try {
                executeScanning(unlockingParams)
            } catch (e: JustinException) {
                callOnFailure(e)
            } catch (e: Exception) {
                // Any exception that is not a JustinException is reported as 400.
                callOnFailure(JustinException(400))
            }
        }
    }

    private fun executeScanning(unlockingParams: UnlockingParams) {
        logger.debug("====== STARTING Bluetooth Low Energy SCANNING ======")

        val scanner = BleDeviceScanner(context)
        scanner.start(
            unlockingParams.technologyVersion,
            globalProcessTimeout,
            object : BleDeviceScanner.ScanCallback2 {
                // A null device means the scan ended without a result, which counts as a timeout.
                override fun onDeviceFound(justinDevice: JustinDevice?) {
                    justinDevice?.let {
                        logger.debug(
                            java.lang.String.format(
                                "Success called with device: %s - Address: %s - Path Loss: %s",
                                justinDevice.name(),
                                justinDevice.address(),
                                justinDevice.pathLoss()
                            )
                        )
                        // executeConnectDevice checks the running flag itself, so a device
                        // reported after the session has ended is ignored.
                        callOnDeviceFound()

                        executeConnectDevice(
                            context,
                            justinDevice,
                            null,
                            unlockingParams
                        )
                    } ?: run {
                        logger.debug("Timeout reached with no devices found")
                        callOnFailure((JustinException(410)))
                    }
                }

                override fun onError(justinException: JustinException) {
                    callOnFailure(justinException)
                }
            })
        // Kept so that finishExecutionTasks can stop the scan.
        deviceScanner = scanner
    }

    private fun callOnDeviceFound() {
        // Check that the thread is running
        if (ExecutionStates.store.isRunning(TechnologyType.BLE)) {
            logger.info("\u04ff Pre device Found: " + UnlockTimer.elapsedTimer.elapsedSeconds() + " sec")

            handlerMainProcess?.post {
                startProcessCallbacks?.onPeripheralFound()
            }
        }
    }

    /**
     * digitalKey is null on the first attempt and holds the retry key on later ones.
     */
    private fun executeConnectDevice(
        context: Context,
        justinDevice: JustinDevice,
        digitalKey: DigitalKey?,
        unlockingParams: UnlockingParams
    ) {
        if (ExecutionStates.store.isRunning(TechnologyType.BLE).not()) {
            logger.debug("Executed executeConnectDevice when Running = false")
            return
        }

        logger.debug("\u04ff Connecting to " + justinDevice.address() + "...")

        logger.info("\u04ff Scanning finished, connecting...")

        // Check that the service is initialized
        val service = bleService ?: run {
            callOnFailure(JustinException(500))
            return
        }

        // Request to connect to device
        val manager = BleManagerFactory.create(context, service, justinDevice)

        // The callbacks keep this attempt's key, so a retry reuses that key instead of asking the
        // retriever again.
        val digitalKeyRetrieverCallback = BleUnlockCallbacks(
            context = context,
            digitalKey = digitalKey,
            justinDevice = justinDevice,
            unlockingParams = unlockingParams
        )

        manager.start(digitalKey, processRetryCount, digitalKeyRetrieverCallback)
        masterDeviceManager = manager
    }

    /**
     * Ends the session: disconnects the device, unbinds the service, clears the running flag,
     * drops pending main-looper work such as the timeout, and stops the scanner.
     */
    private fun finishExecutionTasks() {
        logger.debug("finishExecutionTasks")
        logger.info("\u04ff Elapsed time: " + UnlockTimer.elapsedTimer.elapsedSeconds() + " sec")

        // Disconnect to the bluetooth device if needed
        this.bleService?.disconnect()

        // Disconnect the bluetooth service
        try {
            context.unbindService(serviceConnection)
        } catch (throwable: Throwable) {
        }

        // Change the state to not running
        ExecutionStates.store.setRunning(TechnologyType.BLE, false)

        // Remove all the pending messages
        this.handlerMainProcess?.removeCallbacksAndMessages(null)

        // Stop the current device scanner
        deviceScanner?.stop()
    }

    /**
     * May run more than once, for example from the timeout and a scanner error; only the first
     * call finds BLE running and tears down. Each call posts, but the first posted block clears
     * the callbacks, so the caller hears once.
     */
    fun callOnFailure(justinException: JustinException) {
        logger.error(justinException.localizedMessage!!)

        // Release the running process before reporting, as callOnSuccess does.
        if (ExecutionStates.store.isRunning(TechnologyType.BLE)) {
            finishExecutionTasks()
        }

        handlerMainProcess?.post {
            startProcessCallbacks?.onFailure(justinException)
            startProcessCallbacks = null
        }
    }

    /**
     * Runs only while BLE is running, so a success arriving after the timeout or a failure is
     * dropped. Callers who passed only base callbacks receive no onSuccess.
     */
    private fun callOnSuccess(opResultReportData: OpResultReportData) {
        // Check that the thread is running
        if (ExecutionStates.store.isRunning(TechnologyType.BLE)) {
            finishExecutionTasks()

            handlerMainProcess?.post {
                (startProcessCallbacks as? IJustinBleResultCallbacks)?.onSuccess(opResultReportData.data())
                startProcessCallbacks = null
            }
        }
    }

    /**
     * Bridges the device manager's key requests and results back into this session's retry and
     * reporting logic.
     */
    inner class BleUnlockCallbacks(
        private val context: Context,
        val digitalKey: DigitalKey?,
        val justinDevice: JustinDevice,
        private val unlockingParams: UnlockingParams,
    ) :
        DigitalKeyRetrieverCallbacks {

        /**
         * Called by the manager when it needs a key; returning null after calling callOnFailure
         * ends the session with 402.
         */
        override fun retrieveDigitalKey(digitalKeyRetrieveParams: DigitalKeyRetrieveParams): DigitalKey? {
            // A key handed in for a retry is used as it is
            if (digitalKey != null) {
                logger.debug("Retrying with digital key: " + digitalKey.buildHexData())
                return digitalKey
            }

            // Asks the caller's retriever only on a first attempt; a null retriever also gives
            // null.
            val result: DigitalKey? = try {
                keyRetriever?.retrieve(digitalKeyRetrieveParams)
            } catch (t: Throwable) {
                // A failing retriever counts as no key
                null
            }
            // Missing and invalid keys are treated the same and fail the session with 402.
            if (result == null || result.isValid.not()) {
                logger.error("Provided key is not valid")
                callOnFailure(JustinException(402))
                return null
            }

            // A valid key is cached together with the unlocking mode of this request.
            DigitalKeyCache.cache.add(
                digitalKey = result,
                unlockingMode = unlockingParams.unlockingMode
            )

            return result
        }

        override fun onSuccess(opResultReportData: OpResultReportData) {
            // The logged figure is the number of failed attempts so far, the budget minus what
            // remains.
            logger.debug("Success startUnlocking with numberOfRetries: " + (maxNumberConnectionRetriesToDevice - retryCount))

            callOnSuccess(opResultReportData)
        }

        override fun onFailure(ex: JustinException, retryWithDigitalKey: DigitalKey?) {
            logger.debug("Error startUnlocking onFailure numberOfRetries: " + (maxNumberConnectionRetriesToDevice - retryCount))

            // Check for retry
            if (retryWithDigitalKey == null) {
                callOnFailure(ex)
                return
            }

            // One retry attempt used
            retryCount--

            // Discard the current device scanner
            deviceScanner = null

            if (retryCount > 0) {

                logger.warn("Retrying connection with previous device...")

                executeConnectDevice(
                    context,
                    justinDevice,
                    retryWithDigitalKey,
                    unlockingParams
                )
            } else {
                callOnFailure(ex)
            }
        }
    }
}
