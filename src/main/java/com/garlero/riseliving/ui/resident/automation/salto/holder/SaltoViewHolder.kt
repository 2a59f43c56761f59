/*
 * Drives one list row through getting a mobile key for locks handled by SaltoHelper: fetch the SDK
 * API key, register or log in, download key data, then scan and open locks. initiateSaltoSetup is
 * the hub. It reads the flags in DataManager and either fetches the key, fetches key data, or
 * shows the register or login state. View-model observers and the lock listener call back into it
 * whenever those flags change. The single action button carries a string tag set by the show
 * methods, and the click handler branches on that tag, so each show method must set the tag that
 * matches its label.
 */
package com.garlero.riseliving.ui.resident.automation.salto.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elririx.claysdk.api.error.ClayErrorCode
import com.elririx.claysdk.api.error.ClayException
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoLoginDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.view.SaltoRegisterDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

/**
 * Both view models are nullable, so any step that needs one does nothing when it is absent.
 * lifecycleOwner scopes every observer registered here.
 */
class SaltoViewHolder(
    private val context: Context,
    itemView: View,
    val dataManager: DataManager,
    private val fragmentManager: FragmentManager,
    private val saltoViewModel: SaltoViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once and may be null when the row's layout lacks them, so every use goes
     * through a safe call.
     */
    private val tvSaltoLoading: TextView? = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    private val pbSaltoLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    private val tvLoginSalto: TextView? = itemView.findViewById<View>(R.id.tvLogin) as? TextView

    /**
     * There is one dialog of each kind per holder. The isAdded checks before show stop a second
     * tap from adding the same fragment twice, which would throw IllegalStateException.
     */
    private val saltoLoginDialogFragment = SaltoLoginDialogFragment()
    private val saltoRegisterDialogFragment = SaltoRegisterDialogFragment()

    /**
     * Resolved on first use. A missing Bluetooth service yields null, which checkPermission treats
     * as passing.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }
    /**
     * When this is null, checkPermission skips the GPS provider check entirely.
     */
    private val locationService: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * ClayException error codes are matched against these lists in onFailure to pick a snackbar
     * message. Codes in neither list fall through to the exception's own message.
     */
    private val locationPermissionError = arrayListOf(501, 504)
    private val deviceLocationPermissionError = arrayListOf(502, 505)

    init {
        val background: Drawable? = tvLoginSalto?.background
        // mutate gives this button its own drawable state, so changing the corner radius does not
        // alter other views that share the same resource. A background that is not a
        // GradientDrawable is left untouched.
        background.let {
            val shape = it as? GradientDrawable
            shape?.mutate()
            shape?.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        }

        // The button's tag tells which action a click performs
        tvLoginSalto?.setOnClickListener {
            // open_lock only proceeds when checkPermission passes. Otherwise a snackbar is shown
            // and the button keeps its state.
            if (tvLoginSalto?.tag == "open_lock") {
                if (checkPermission(true)) {
                    restartScanning()
                }
            } else if (tvLoginSalto?.tag == "register") {
                if (!fragmentManager.isDestroyed) {
                    if (!saltoRegisterDialogFragment.isAdded) {
                        saltoRegisterDialogFragment.show(fragmentManager, "SaltoRegisterDialogFragment")
                    }
                }
            } else if (tvLoginSalto?.tag == "retry") {
                getSaltoSdkApiKey()
            } else {
                if (!fragmentManager.isDestroyed) {
                    if (!saltoLoginDialogFragment.isAdded) {
                        saltoLoginDialogFragment.show(fragmentManager, "SaltoLoginDialogFragment")
                    }
                }
            }
        }

        // When SaltoHelper reports a door-open already in progress, the scanning look is shown at
        // once instead of waiting for setup.
        if (SaltoHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "DOOR_OPEN_PROGRESS") {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
        }

        addSaltoLockListener()
        initiateSaltoSetup()

        // When the registration LiveData still has observers, the view model's reset is called and
        // observers tied to this lifecycleOwner are removed. This leaves only the observer added
        // below to react to registration success.
        if(saltoViewModel?.observeOnRegistrationSuccess()?.hasActiveObservers() == true) {
            saltoViewModel.reset()
            saltoViewModel.observeOnRegistrationSuccess().removeObservers(lifecycleOwner)
        }

        // Registration marks the user as a logged-in Salto user. The rerun of setup then fetches
        // key data if login is not required and no key data is cached.
        saltoViewModel?.observeOnRegistrationSuccess()?.observe(lifecycleOwner, Observer {
            if (it == true) {
                if (saltoRegisterDialogFragment.isAdded) saltoRegisterDialogFragment.dismiss()
                dataManager.isSaltoUser = true
                dataManager.isSaltoUserLoggedIn = true
                initiateSaltoSetup()
            }
        })

        // A successful login clears the login-required flag, so setup can move on to fetching key
        // data.
        saltoViewModel?.observeOnLoginSuccess()?.observe(lifecycleOwner, Observer {
            if (it == true) {
                if (saltoLoginDialogFragment.isAdded) saltoLoginDialogFragment.dismiss()
                dataManager.isSaltoLoginRequired = false
                dataManager.isSaltoUserLoggedIn = true
                initiateSaltoSetup()
            }
        })

        saltoViewModel?.observeOnLoginDialog()?.observe(lifecycleOwner, Observer {
            if (it) {
                if (!fragmentManager.isDestroyed) {
                    if (!saltoLoginDialogFragment.isAdded) {
                        saltoLoginDialogFragment.show(fragmentManager, "SaltoLoginDialogFragment")
                    }
                }
            }
        })

        // Any permission change retries scanning. restartScanning checks permissions quietly and
        // does nothing unless the row is already in the open_lock state.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner, Observer {
            restartScanning()
        })

    }

    private fun addSaltoLockListener() {
        SaltoHelper.getInstance(context.applicationContext).addSaltoLockListener(object : SaltoLockListener {

            // Even on an SDK init failure the button is left as open_lock, so a later tap goes
            // through checkPermission again.
            override fun onSDKInitError() {
                SaltoHelper.getInstance(context.applicationContext).logSaltoInfo ("addSaltoLockListener - onSDKInitError", "SaltoViewHolder")
                tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_key_access_card)
                showOpenLock(itemView.context.resources.getString(R.string.open_lock))
                Toast.makeText(context, context.resources.getString(R.string.salto_permission_error), Toast.LENGTH_SHORT).show()
            }

            override fun onSaltoLockFound() {
            }

            // After a successful open the label changes but the tag stays open_lock, so a tap
            // starts scanning again.
            override fun onLockOpenSuccess() {
                tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_lock_open_success)
                showOpenLock(itemView.context.resources.getString(R.string.salto_restart_scan))
            }

            override fun onFailure(exception: ClayException) {
                // A key decrypt failure offers retry. The other branches all reset the row to the
                // open-lock button and differ only in the snackbar text. An exception with a null
                // message shows no snackbar.
                if (exception.errorCode == ClayErrorCode.DIGITAL_KEY_DECRYPT_FAILED.value) {
                    showRetryOption()
                } else if (locationPermissionError.contains(exception.errorCode)) {
                    tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_key_access_card)
                    showOpenLock(itemView.context.resources.getString(R.string.open_lock))
                    SnackbarUtil.displaySnackbar(tvSaltoLoading,
                        itemView.context.resources.getString(R.string.salto_location_permission_not_given))
                } else if (deviceLocationPermissionError.contains(exception.errorCode)) {
                    tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_key_access_card)
                    showOpenLock(itemView.context.resources.getString(R.string.open_lock))
                    SnackbarUtil.displaySnackbar(tvSaltoLoading,
                        itemView.context.resources.getString(R.string.salto_location_not_enabled))
                } else {
                    tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_key_access_card)
                    showOpenLock(itemView.context.resources.getString(R.string.open_lock))
                    exception.message?.let { SnackbarUtil.displaySnackbar(tvSaltoLoading, it) }
                }
            }

            // Logout reruns setup, and the DataManager flags then choose between register, login
            // or a key-data fetch.
            override fun onUserLoggedOut() {
                initiateSaltoSetup()
            }

        })
    }

    private fun removeSaltoLockListener() {
        SaltoHelper.getInstance(context.applicationContext).removeSaltoLockListener()
    }

    /**
     * Returns true only when the location permission from BaseUtil is granted, Bluetooth is
     * enabled or absent, and GPS is enabled or the location service is absent. Every failing check
     * leads to the same single message. showError false lets restartScanning check without a
     * snackbar.
     */
    private fun checkPermission(showError: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED) {
            if (bluetoothAdapter == null || bluetoothAdapter!!.isEnabled) {
                if (locationService == null || locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return true
                }
            }
        }
        if (showError) {
            SnackbarUtil.displaySnackbar(tvSaltoLoading, context.resources.getString(R.string.salto_permission_error))
        }
        return false
    }

    /**
     * The login tag is not matched by name in the click handler. It reaches the fallback branch,
     * which opens the login dialog.
     */
    private fun showLogin() {
        tvSaltoLoading?.gone()
        pbSaltoLoading?.gone()
        tvSaltoLoading?.visible()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_login)
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.common_login)
        tvLoginSalto?.tag = "login"
    }

    private fun showRegister() {
        pbSaltoLoading?.gone()
        tvSaltoLoading?.visible()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_register)
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.register)
        tvLoginSalto?.tag = "register"
    }

    private fun showLoading() {
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.salto_setting_up)
        tvSaltoLoading?.visible()
        pbSaltoLoading?.visible()
        tvLoginSalto?.gone()
    }

    /**
     * The caller supplies the label. The open_lock tag is what makes a tap start scanning.
     */
    private fun showOpenLock(message: String) {
        tvLoginSalto?.text = message
        tvLoginSalto?.tag = "open_lock"
        tvSaltoLoading?.visible()
        tvLoginSalto?.visible()
        pbSaltoLoading?.gone()
    }

    /**
     * The retry tag makes a tap call getSaltoSdkApiKey, restarting from the SDK key fetch.
     */
    private fun showRetryOption() {
        tvSaltoLoading?.gone()
        pbSaltoLoading?.gone()
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.operation_failed_try_again)
        tvSaltoLoading?.visible()
        tvLoginSalto?.visible()
        tvLoginSalto?.text = itemView.context.resources.getString(R.string.common_retry)
        tvLoginSalto?.tag = "retry"
    }

    /**
     * Only changes the row to the scanning message and spinner and hides the button. No SDK call
     * is made here.
     */
    private fun openLock() {
        tvSaltoLoading?.text = itemView.context.resources.getString(R.string.scanning_for_locks)
        tvLoginSalto?.gone()
        tvSaltoLoading?.visible()
        pbSaltoLoading?.visible()
    }

    /**
     * Acts only in the open_lock state. The lock listener is removed and re-added one second later
     * on the main thread, and mobile-key setup is posted right away without waiting for that
     * delay.
     */
    fun restartScanning() {
        if (checkPermission(false)) {
            if (tvLoginSalto?.tag == "open_lock") {
                openLock()
                val mHandler = Handler(Looper.getMainLooper())
                mHandler.postDelayed({
                    removeSaltoLockListener()
                    addSaltoLockListener()
                }, 1000)
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }
    }

    /**
     * A non-empty key is stored in DataManager before initializeClaySDK and initiateSaltoSetup
     * run. Setup therefore sees a key and does not call back into this method. A missing or empty
     * key shows the retry state.
     */
    fun getSaltoSdkApiKey() {
        showLoading()
        tvSaltoLoading?.text = Utils.getStringWithEllipsize(context,R.string.salto_initializing)
        saltoViewModel?.observeOnSaltoSdkApiKey()?.observe(lifecycleOwner, Observer {
            SaltoHelper.getInstance(context.applicationContext).logSaltoInfo("getSaltoSdkApiKey - observeOnSaltoSdkApiKey, saltoApiKey exist: ${!it?.data?.saltoApiKey.isNullOrEmpty()}", "SaltoViewHolder")
            if (!it?.data?.saltoApiKey.isNullOrEmpty()) {
                dataManager.saltoSdkApiKey = it?.data?.saltoApiKey
                SaltoHelper.getInstance(context.applicationContext).initializeClaySDK()
                initiateSaltoSetup()
            } else {
                showRetryOption()
            }
        })
    }

    /**
     * The branches are checked in order. With no SDK key, the key is fetched. A Salto user with
     * login not required and no cached key data gets a key-data fetch. A non-Salto user sees
     * register. A user who must log in and is not logged in sees login. A Salto user with cached
     * key data and login not required matches none of these, and the row is left as it is.
     */
    fun initiateSaltoSetup() {
        SaltoHelper.getInstance(context.applicationContext).logSaltoInfo("initiateSaltoSetup", "SaltoViewHolder")
        if (dataManager.saltoSdkApiKey.isNullOrEmpty()) {
            getSaltoSdkApiKey()
        } else {
            if (dataManager.isSaltoUser && !dataManager.isSaltoLoginRequired && SaltoHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty())  {
                getSaltoMkeyData()
            } else {
                if (!dataManager.isSaltoUser) {
                    showRegister()
                } else if (dataManager.isSaltoLoginRequired && !dataManager.isSaltoUserLoggedIn) {
                    showLogin()
                }
            }
        }
    }

    /**
     * The request carries DataManager's endpoint id and SaltoHelper's public key. The same
     * observer handles three outcomes: key data present, a salto_login action, or any other empty
     * answer.
     */
    private fun getSaltoMkeyData() {
        showLoading()
        val saltoLoginRequest = SaltoLoginRequest()
        saltoLoginRequest.apply {
            endpointId = dataManager.endPointID
            saltoSDKPublicKey = SaltoHelper.getInstance(context.applicationContext).getSaltoPublicKey()
        }
        saltoViewModel?.observeOnSaltoMkeyData(saltoLoginRequest)
            ?.observe(lifecycleOwner) { saltoMkeyDataResponse: SaltoMkeyDataResponse? ->
                SaltoHelper.getInstance(context.applicationContext).logSaltoInfo(
                    "getSaltoMkeyData - observeOnSaltoMkeyData, saltoMkeyData exist: ${!saltoMkeyDataResponse?.saltoMkeyData.isNullOrEmpty()}",
                    "SaltoViewHolder")

                // Non-empty key data is handed to SaltoHelper, the user is marked logged in, and
                // the lock listener is registered again before the scanning look is shown.
                if (!saltoMkeyDataResponse?.saltoMkeyData.isNullOrEmpty()) {
                    dataManager.isSaltoLoginRequired = false
                    dataManager.isSaltoUserLoggedIn = true
                    SaltoHelper.getInstance(context.applicationContext).resetSaltoMkeyData(saltoMkeyDataResponse?.saltoMkeyData)
                    openLock()
                    addSaltoLockListener()
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                } else {
                    // A salto_login action clears the stored key data and DataManager's Salto
                    // state, then reruns setup with whatever flags resetSalto leaves.
                    if (saltoMkeyDataResponse?.action == "salto_login") {
                        SaltoHelper.getInstance(context.applicationContext).resetSaltoMkeyData(null)
                        dataManager.resetSalto()
                        initiateSaltoSetup()
                    } else {
                        showRetryOption()
                    }
                }
            }
    }

}
