/*
 * Runs one reader-configuration session over BLE through a process-wide singleton. configureReader
 * fills the shared touring data model, posts a GATT connection to a background handler thread and
 * arms a 30-second disconnect timer. GATT callbacks report back through onReaderConfigureError,
 * onReaderConfigureSuccess and the onDeviceDisconnected overloads. These record errors, retry on
 * error code 1, and finally invoke the caller's callback. clearInstanceStates ends the session by
 * quitting the handler thread and cancelling the timer, and the next configureReader starts a new
 * thread through initializeIfRequire.
 */
package com.dallanex.kastlesdk.telmetia.touring;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.telmetia.servercommand.KSTelmetiaNoTourGattCallback;
import com.dallanex.kastlesdk.ble.KSTelmetiaReaderConfigureCallback;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSOfflineLockNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("MissingPermission")
public class KSTelmetiaTouringManager {
    /**
     * -1 means no error. The value is only reported when onDeviceDisconnected runs.
     */
    public int mErrorCode = -1;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed
     * instance.
     */
    public static volatile KSTelmetiaTouringManager sInstance;

    public Handler mBackgroundHandler;

    public boolean mIsBackgroundHandlerInitialized;
    public KSTelmetiaReaderConfigureCallback mReaderConfigureCallback;
    public String mErrorMessage;
    public boolean mIsErrorOccurred;

    /**
     * Cancelling this task also cancels the Timer created for it in scheduleDisconnectTimerTask.
     */
    public TimerTask mDisconnectTimerTask;


    public static KSTelmetiaTouringManager getInstance() {
        if (sInstance == null) {
            synchronized (KSTelmetiaTouringManager.class) {
                if (sInstance == null) {
                    sInstance = new KSTelmetiaTouringManager();
                }
            }
        }

        return sInstance;
    }


    /**
     * Resets the shared data model first, so values from an earlier session are dropped. Unlike
     * the offline overload, this one sorts the security token list in place, so its elements must
     * be mutually Comparable. It also calls processData after every setter has run.
     */
    public static void setupConfigureData(KSBLETelmetiaDevice bleDevice, KSTelmetiaCredentialData credentialNetworkData) {
        KSTelmetiaTouringDataModel telmetiaTouringDataModel = KSTelmetiaTouringDataModel.getInstance();
        telmetiaTouringDataModel.reset();
        telmetiaTouringDataModel.setBLEDevice(bleDevice);
        telmetiaTouringDataModel.setReaderData(bleDevice.getAuthorizeReader());

        telmetiaTouringDataModel.setSecurityToken(credentialNetworkData.getTelmetiaSecurityToken());
        telmetiaTouringDataModel.setTempKey(credentialNetworkData.getTempKey());
        telmetiaTouringDataModel.setDuid(KSTelmetiaTouringUtil.getVirtualCardId());
        telmetiaTouringDataModel.setReaderName(bleDevice.getReaderNumber());

        telmetiaTouringDataModel.setTelmetiaCredentialsData(credentialNetworkData);
        telmetiaTouringDataModel.setTelmetiaTouringDataList(credentialNetworkData.getTouringCommand());

        List securityTokenDataList = credentialNetworkData.getSecurityTokenDataList();
        Collections.sort(securityTokenDataList);
        telmetiaTouringDataModel.setTelmetiaSecurityTokenDataList(securityTokenDataList);

        telmetiaTouringDataModel.setGracePeriod(KSAppPreference.getTelmetiaTourGraceTimePeriod());

        telmetiaTouringDataModel.processData();
    }


    /**
     * The offline variant takes the duid and the precomputed unlock, reset and sequence-0 unlock
     * commands from the network data. It does not call processData.
     */
    public static void setupConfigureData(KSBLETelmetiaDevice bleDevice, KSOfflineLockNetworkData offlineLockNetworkData) {
        KSTelmetiaTouringDataModel telmetiaTouringDataModel = KSTelmetiaTouringDataModel.getInstance();
        telmetiaTouringDataModel.reset();
        telmetiaTouringDataModel.setBLEDevice(bleDevice);
        telmetiaTouringDataModel.setReaderData(bleDevice.getAuthorizeReader());

        telmetiaTouringDataModel.setSecurityToken(offlineLockNetworkData.getTelmetiaSecurityToken());
        telmetiaTouringDataModel.setTempKey(offlineLockNetworkData.getTempKey());
        telmetiaTouringDataModel.setDuid(offlineLockNetworkData.getDuid());
        telmetiaTouringDataModel.setReaderName(bleDevice.getReaderNumber());

        telmetiaTouringDataModel.setUnlockServerCommand(offlineLockNetworkData.getUnlockServerCommand());
        telmetiaTouringDataModel.setResetServerCommand(offlineLockNetworkData.getResetServerCommand());
        telmetiaTouringDataModel.setUnlockServerCommandSeq0(offlineLockNetworkData.getUnlockServerCommandSeq0());
    }

    /**
     * Quitting the looper ends the handler thread and discards runnables still queued on it, such
     * as a delayed disconnect or retry. Later posts are then ignored until initializeIfRequire
     * runs again.
     */
    public synchronized void clearInstanceStates() {
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            mBackgroundHandler.getLooper().quit();
        }
        mBackgroundHandler = null;
        mIsBackgroundHandlerInitialized = false;
        mReaderConfigureCallback = null;
        mErrorCode = -1;
        mErrorMessage = null;
        mIsErrorOccurred = false;
        if(mDisconnectTimerTask!=null){
            mDisconnectTimerTask.cancel();

        }
        mDisconnectTimerTask = null;
    }



    /**
     * Order matters. The handler must exist before connectDevice is posted, and the data model
     * must be filled before connectDevice reads the device from it on the background thread.
     */
    public synchronized void configureReader(KSBLETelmetiaDevice device, KSTelmetiaCredentialData credentialData, KSTelmetiaReaderConfigureCallback callback) {
        initializeIfRequire();

        setupConfigureData(device, credentialData);

        this.mReaderConfigureCallback = callback;
        postRunnableOnBackgroundHandler(() -> connectDevice());
        scheduleDisconnectTimerTask();
    }

    /**
     * Forces a disconnect after 30 seconds. Each call creates its own Timer, and the overridden
     * cancel stops that Timer's thread as well as the task.
     */
    public final void scheduleDisconnectTimerTask() {
        final Timer timer = new Timer();
        mDisconnectTimerTask = new TimerTask() {
            @Override
            public void run() {
                KSTelmetiaTouringManager.disconnectDevice();
                timer.cancel();
            }

            @Override
            public boolean cancel() {
                timer.cancel();
                return super.cancel();
            }
        };

        timer.schedule(mDisconnectTimerTask, 30 * 1000);
    }

    public synchronized void configureReader(KSBLETelmetiaDevice device, KSOfflineLockNetworkData credentialData, KSTelmetiaReaderConfigureCallback callback) {
        initializeIfRequire();

        setupConfigureData(device, credentialData);

        this.mReaderConfigureCallback = callback;
        postRunnableOnBackgroundHandler(() -> connectDevice());

        scheduleDisconnectTimerTask();
    }


    /**
     * A new HandlerThread is not alive before start, so whenever the early return is skipped, a
     * thread is started and the handler is built on its looper.
     */
    public final synchronized void initializeIfRequire() {
        if (mIsBackgroundHandlerInitialized && mBackgroundHandler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread("Background Tour Processor");
        if (!handlerThread.isAlive()) {
            handlerThread.start();

            mBackgroundHandler = new Handler(handlerThread.getLooper());
            mIsBackgroundHandlerInitialized = true;
        }
    }

    /**
     * Connects with the tour-capable callback only when the preference enables Telmetia 2 locks;
     * otherwise it uses the no-tour callback. If the app context or the Bluetooth device cannot be
     * obtained, nothing is connected and the connection-in-progress flag is left unchanged.
     */
    public static void connectDevice() {
        KSTelmetiaTouringDataModel touringDataModel = KSTelmetiaTouringDataModel.getInstance();
        KSBLETelmetiaDevice bleDevice = touringDataModel.getBLEDevice();

        BluetoothDevice device = KSBLEUtil.fetchBluetoothDeviceInstance(bleDevice.getHardwareAddress());
        Context context = DallanexManager.getInstance().getAppContext();

        if (context != null && device != null) {
            KSBLEServiceEngine.getInstance().setConnectionInProgress(true);
            if (KSAppPreference.isTelmetia2LocksSupported()) {
                device.connectGatt(context, false, new KSTelmetiaTouringGattCallback(), BluetoothDevice.TRANSPORT_LE);
            }else{
                device.connectGatt(context, false, new KSTelmetiaNoTourGattCallback(), BluetoothDevice.TRANSPORT_LE);
            }
        }
    }

    /**
     * The disconnect is posted 20 ms later on the background handler. It is therefore dropped if
     * the handler has already been cleared, and nothing happens when no GATT is stored.
     */
    public static void disconnectDevice() {
        var dataModel = KSTelmetiaTouringDataModel.getInstance();
        BluetoothGatt gatt = dataModel.getBluetoothGatt();
        if (gatt != null) {
            KSTelmetiaTouringManager.getInstance().postRunnableOnBackgroundHandler(() -> gatt.disconnect(), 20);
        }
    }


    /**
     * Runnables posted before initializeIfRequire or after clearInstanceStates are silently
     * dropped.
     */
    public synchronized void postRunnableOnBackgroundHandler(Runnable runnable) {
        if (mBackgroundHandler != null && mIsBackgroundHandlerInitialized) {
            mBackgroundHandler.post(runnable);
        }
    }

    public synchronized void postRunnableOnBackgroundHandler(Runnable runnable, long delayInMillis) {
        if (mBackgroundHandler != null && mIsBackgroundHandlerInitialized) {
            mBackgroundHandler.postDelayed(runnable, delayInMillis);
        }
    }

    /**
     * Clears any recorded error so the next onDeviceDisconnected reports success.
     */
    public void onReaderConfigureSuccess() {
        mErrorCode = -1;
        mErrorMessage = null;
        mIsErrorOccurred = false;
    }

    public void onReaderConfigureProgressUpdate(float progress, String message) {
        DallanexLogger.i("KSTelmetiaTouringManager", "Progress - " + progress + " Message : " + message);
    }

    /**
     * Error code 1 is treated as a connection failure and retried after 600 ms while the model's
     * retry counter is at most 5. Any other code, or code 1 past that limit, records the error and
     * disconnects, so onDeviceDisconnected delivers it to the caller.
     */
    public void onReaderConfigureError(int errorCode, final String errorMessage) {
        if (errorCode == 1) {
            final int retryConnectionCounter = KSTelmetiaTouringDataModel.getInstance().getRetryConnectionCounter();
            if (retryConnectionCounter <= 5) {
                postRunnableOnBackgroundHandler(new Runnable() {
                    @Override
                    public void run() {
                        DallanexLogger.i("KSTelmetiaTouringManager", "Connection Error - Will Retry to Connect & Retry Counter is - " + retryConnectionCounter);
                        // Re-reads the counter from the model rather than using the captured
                        // value, then increments it before reconnecting.
                        KSTelmetiaTouringDataModel.getInstance().setRetryConnectionCounter(KSTelmetiaTouringDataModel.getInstance().getRetryConnectionCounter() + 1);
                        connectDevice();
                    }
                }, 600);
            } else {
                disconnectDevice();
                this.mErrorCode = errorCode;
                this.mErrorMessage = errorMessage;
                this.mIsErrorOccurred = true;
            }
        } else {
            disconnectDevice();
            this.mErrorCode = errorCode;
            this.mErrorMessage = errorMessage;
            this.mIsErrorOccurred = true;
        }
    }

    /**
     * Delivers whatever outcome was recorded, then clears the session. mReaderConfigureCallback
     * must still be set here, since clearInstanceStates nulls it.
     */
    public void onDeviceDisconnected() {
        DallanexLogger.i("KSTelmetiaTouringManager", "onDeviceDisconnected");
        if (this.mIsErrorOccurred) {
            mReaderConfigureCallback.onError(this.mErrorCode, this.mErrorMessage);
            DallanexLogger.i("KSTelmetiaTouringManager", "Error Occurred - " + mErrorMessage);
        } else {
            mReaderConfigureCallback.onSuccess();
            DallanexLogger.i("KSTelmetiaTouringManager", "Success");
        }
        clearInstanceStates();
    }



    /**
     * serverCommandErrorCode of -1 means success, and resetSequence is passed through to
     * onServerCommandSuccess. Unlike disconnectDevice, this disconnects the GATT directly on the
     * calling thread before reporting.
     */
    public void onDeviceDisconnected(boolean resetSequence,int serverCommandErrorCode, final String serverCommandErrorMessage) {
        final String TAG = " : onDeviceDisconnected : Server Command";
        DallanexLogger.i("KSTelmetiaTouringManager", TAG);
        BluetoothGatt gatt = KSTelmetiaTouringDataModel.getInstance().getBluetoothGatt();
        if (gatt != null) {
            gatt.disconnect();
        }
        if (serverCommandErrorCode != -1) {
            mReaderConfigureCallback.onServerCommandError(serverCommandErrorCode, serverCommandErrorMessage);
            DallanexLogger.i("KSTelmetiaTouringManager : onDeviceDisconnected :", "Error Occurred in Server Command - " + serverCommandErrorMessage);
        } else {
            mReaderConfigureCallback.onServerCommandSuccess(resetSequence);
            DallanexLogger.i("KSTelmetiaTouringManager : onDeviceDisconnected :", "Server Command Success");
        }
        clearInstanceStates();
    }


    /**
     * Reconnects 800 ms later and reuses the given callback object, so that callback's state
     * carries into the new connection. Unlike connectDevice, it does not set the
     * connection-in-progress flag.
     */
    public void retryForConnection(final KSTelmetiaTouringGattCallback telmetiaTouringGattCallback) {
        postRunnableOnBackgroundHandler(() -> {
            BluetoothDevice device = KSBLEUtil.fetchBluetoothDeviceInstance(
                    KSTelmetiaTouringDataModel.getInstance().getBLEDevice().getHardwareAddress());
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null && device != null) {
                device.connectGatt(context, false, telmetiaTouringGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        }, 800);
    }


    /**
     * Does the same as the touring overload, but for the no-tour callback.
     */
    public void retryForConnection(final KSTelmetiaNoTourGattCallback telmetiaNoTourGattCallback) {
        postRunnableOnBackgroundHandler(() -> {
            BluetoothDevice device = KSBLEUtil.fetchBluetoothDeviceInstance(
                    KSTelmetiaTouringDataModel.getInstance().getBLEDevice().getHardwareAddress());
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null && device != null) {
                device.connectGatt(context, false, telmetiaNoTourGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        }, 800);
    }
}
