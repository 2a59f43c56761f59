/*
 * Drives one list row that manages a mobile door key. The row shows a registration, key-setup,
 * retry or restart-scan state on a single text button, embeds a door-list fragment, and opens a
 * digital-key dialog. The constructor does all the wiring: it hands the view model to the
 * SaltoSvnHelper singleton, fills in user and property names from DataManager, runs the setup
 * decision, then observes the state, door-list and permission LiveData. The helper singleton owns
 * the current state string, the stored key data and the door list. This holder only reads them and
 * asks the helper to register, fetch a key or fetch doors. The tag on tvShowHideDoor decides which
 * action a tap runs, and methods that only change the button text keep whatever tag was set
 * before.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoSvnDoorFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

/**
 * Both view models are nullable; when one is null, every call and observer on it is skipped
 * through safe calls.
 */
class SaltoSvnViewHolder(
    val context: Context,
    itemView: View,
    private val fragmentManager: FragmentManager,
    val dataManager: DataManager,
    private val saltoSvnViewModel: SaltoSvnViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up with a safe cast, so an id missing from the layout leaves the field
     * null and all later uses of it do nothing.
     */
    private val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
    private val tvPropertyName: TextView? = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView
    private val pbSaltoLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    val tvShowHideDoor: TextView? = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
    private val flSaltoSvnDoor: FrameLayout? = itemView.findViewById<View>(R.id.flSaltoSvnDoor) as? FrameLayout
    private val flActivateDigitalKey: FrameLayout? = itemView.findViewById<View>(R.id.flActivateDigitalKey) as? FrameLayout
    private val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
    /**
     * Created at most once per holder, on the first non-empty door list, and reused for every
     * later list.
     */
    private var saltoSvnDoorFragment: SaltoSvnDoorFragment? = null
    private var transaction: FragmentTransaction? = null

    // Location permission error codes
    private val locationPermissionError = arrayListOf(501, 504)
    private val deviceLocationPermissionError = arrayListOf(502, 505)

    /**
     * Lazy, so the Bluetooth service is looked up only when checkPermission first reads it; it is
     * null when the service is not a BluetoothManager.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }

    private val locationService: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The helper receives the view model before any other helper call here, so state the helper
     * publishes can reach the observers registered below.
     */
    init {
        pbSaltoLoading?.gone()
        SaltoSvnHelper.getInstance(context.applicationContext).updateSaltoSvnViewModel(saltoSvnViewModel)
        setExpirationDate()
        tvShowHideDoor?.setOnClickListener {
            when (it.tag) {
                "register", "retry" -> initiateSaltoSetup()
                "open_lock" -> restartScanning()
            }
        }

        flActivateDigitalKey?.setOnClickListener {
            startDigitalKeyAccess(false)
        }

        tvUserName?.text = dataManager.getUserName()
        tvPropertyName?.text = dataManager.getPropertyName()

        // With key data already stored, the row goes straight to the open-lock state and reports
        // mobile key setup as done.
        if (!SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty()) {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)

            // Request new key data when it was not saved today
            SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("getDailyNewCredential - getTodayByFormat: ${TimeUtil.getTodayByFormat("yyyyMMdd")}", "SaltoSvnViewHolder")
            // The saved date is a yyyyMMdd string compared as text with today's, so the condition
            // is false only when both are the same day; a missing or empty saved date also makes
            // it true.
            if (!SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty() && ((dataManager.getSaltoSvnMkeySavedDate().isNullOrEmpty() || (dataManager.getSaltoSvnMkeySavedDate() != TimeUtil.getTodayByFormat("yyyyMMdd"))))) {
                saltoSvnViewModel?.observeOnSaltoMkeyData()
            }
        }

        // Runs after the stored-key branch, so its choice of button state can override the one set
        // above.
        initiateSaltoSetup()

        // Any state not listed below, null included, falls through to the retry option.
        val saltoState = saltoSvnViewModel?.observeOnSaltoState()
        saltoState?.observe(lifecycleOwner) { state ->
            when (state) {
                "REGISTER_PROGRESS" -> startRegisterProcess()
                "MKEY_PROGRESS" -> showCardSettingUp()
                // An unlock trigger (the digital key's activate) leaves the key ready to open doors.
                "DOOR_OPEN_PROGRESS", "UNLOCK_TRIGGER_EVENT" -> {
                    setExpirationDate()
                    addSaltoLockListener()
                    showMkeyCard()
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                }
                else -> showRetryOption()
            }
        }

        // Only the data field of each emitted value is used; a null or empty list hides the door
        // frame, otherwise the frame is shown and the list is passed to the fragment.
        saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.map { it?.data }?.observe(lifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                hideFrame()
            } else {
                showFrame()
                loadSaltoSvnDoorFragment(list)
            }
        }

        val saltoPermission = mkaViewModel?.observeOnBluetoothLocationPermission()
        // Only an explicit true restarts scanning; false and null are ignored.
        saltoPermission?.observe(lifecycleOwner) { isPermissionAvailable ->
            if (isPermissionAvailable == true) {
                restartScanning()
            }
        }
    }

    /**
     * Called on every door-open or unlock-trigger state, and each call hands the helper a new
     * callback that runs loadDoorList.
     */
    private fun addSaltoLockListener() {
        SaltoSvnHelper.getInstance(context.applicationContext).addSaltoLockListener {
            loadDoorList()
        }
    }

    private fun hideFrame() {
        hideLoading()
        flSaltoSvnDoor?.gone()
        hideIndicator()
    }

    /**
     * Only hides the progress bar and the button; it does not touch the door list itself.
     */
    private fun loadDoorList() {
        hideLoading()
        hideIndicator()
    }

    /**
     * The fragment is added into flSaltoSvnDoor on the first call only; commitAllowingStateLoss
     * lets the commit go ahead even after the host's state has been saved.
     */
    private fun loadSaltoSvnDoorFragment(list: ArrayList<SaltoSvnDoor>) {
        if (saltoSvnDoorFragment == null) {
            saltoSvnDoorFragment = SaltoSvnDoorFragment.newInstance()
            transaction = fragmentManager.beginTransaction()
            saltoSvnDoorFragment?.let { fragment ->
                transaction?.add(R.id.flSaltoSvnDoor, fragment, "SaltoSvnDoorFragment")
                transaction?.commitAllowingStateLoss()
            }
        }
        saltoSvnDoorFragment?.setDoorList(list)
    }

    private fun resetOnUserNotExist() {
        flSaltoSvnDoor?.gone()
        hideIndicator()
        tvExpirationDate?.text = context.getString(R.string.mka_not_set)
        flActivateDigitalKey?.gone()
        saltoSvnDoorFragment?.resetRecyclerViewAdapter()
        initiateSaltoSetup()
        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
    }

    private fun showFrame() {
        flSaltoSvnDoor?.visible()
        hideLoading()
        hideIndicator()
    }

    /**
     * Acts only while the helper's door list is empty; unlike openLock, it turns the button into a
     * visible restart-scan prompt.
     */
    private fun showMkeyCard() {
        if (SaltoSvnHelper.getInstance(context.applicationContext).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            tvShowHideDoor?.text = context.getString(R.string.salto_restart_scan)
            tvShowHideDoor?.visible()
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    private fun showRegister() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.register)
        tvShowHideDoor?.tag = "register"
    }

    private fun showRetryOption() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.common_retry)
        tvShowHideDoor?.tag = "retry"
    }

    /**
     * The checks run in order: a register or key-setup state in progress, then an unregistered
     * user, then a registered user with no key, then a key near expiry or a door-open state.
     */
    private fun initiateSaltoSetup() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("initiateSaltoSetup", "SaltoSvnViewHolder")
        if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "REGISTER_PROGRESS") {
            startRegisterProcess()
        } else if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "MKEY_PROGRESS") {
            showCardSettingUp()
        } else if (!dataManager.isSaltoSvnUser()) {
            startRegisterProcess()
            SaltoSvnHelper.getInstance(context.applicationContext).registerUser()
        } else if (dataManager.isSaltoSvnUser() && SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty()) {
            // No mobile key stored yet
            getSaltoMkeyData()
        } else {
            // Refresh the key when it expires within 5 minutes
            val expirationDate = dataManager.getSaltoSvnMkeyExpiration()
            // Zero means no expiration is stored and skips the refresh. For example, a stored key
            // that BaseUtil reports as 3 minutes from now gives 3 < 5, so a new key is requested.
            if (expirationDate > 0L && BaseUtil.minutesDifferenceFromCurrentTimeInMs(expirationDate) < 5) {
                getSaltoMkeyData()
            } else if (SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState() == "DOOR_OPEN_PROGRESS") {
                openLock()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }
        // Runs after the chain above whichever branch it took, and uses the opposite expiry test.
        // A key reported 10 minutes out gives 10 < 5 false, so the dialog is offered, while the
        // 3-minute key skips it because a refresh is underway.
        if (dataManager.isSaltoSvnUser()) {
            val saltoDateExpirationDate = dataManager.getSaltoSvnMkeyExpiration()
            if ((saltoDateExpirationDate > 0L && BaseUtil.minutesDifferenceFromCurrentTimeInMs(saltoDateExpirationDate) < 5).not()) {
                if (!SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty()) {
                    startDigitalKeyAccess(false)
                }
            }
        }
    }

    /**
     * Reached from an open_lock button tap and from the permission observer; without stored key
     * data it does nothing.
     */
    fun restartScanning() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("restartScanning - Restart scanning", "SaltoSvnViewHolder")
        // Only restart when mobile key data is available
        if (!SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty()) {
            // The door fetch is requested before the permission check, so it runs even when
            // scanning permissions are missing.
            SaltoSvnHelper.getInstance(context.applicationContext).fetchDoorsListing(true)
            if (checkPermission(false)) {
                openLock()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }
    }

    // To update the key expiration date
    private fun setExpirationDate() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("Setting Up Expiration Date", "SaltoSvnViewHolder")
        val keyExpirationDate = dataManager.getSaltoSvnMkeyExpiration()
        // A stored zero means no key, and the activate-digital-key area is hidden; any other value
        // is shown as weekday, month, day and year.
        if (keyExpirationDate != 0L) {
            flActivateDigitalKey?.visible()
            tvExpirationDate?.text = TimeUtil.msToFormat(keyExpirationDate, "EEEE, MMM d, yyyy")
        } else {
            flActivateDigitalKey?.gone()
        }
    }

    private fun startRegisterProcess() {
        pbSaltoLoading?.visible()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.salto_creating_account)
    }

    private fun hideLoading() {
        pbSaltoLoading?.gone()
    }

    /**
     * The button's tag is left unchanged, so a later step that shows the button again without
     * setting a tag keeps the old action.
     */
    private fun hideIndicator() {
        tvShowHideDoor?.text = ""
        tvShowHideDoor?.gone()
    }

    /**
     * Acts only while the helper's door list is empty; it hides the button but still marks it for
     * the restart-scan action.
     */
    private fun openLock() {
        if (SaltoSvnHelper.getInstance(context.applicationContext).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    private fun showCardSettingUp() {
        pbSaltoLoading?.visible()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.salto_setting_up)
    }

    /**
     * Shows the setting-up spinner first, so the row is busy while the helper fetches a new key.
     */
    private fun getSaltoMkeyData() {
        showCardSettingUp()
        SaltoSvnHelper.getInstance(context.applicationContext).getNewMkeyData()
    }

    /**
     * Every call in this class passes false, which is forwarded unchanged to the dialog.
     */
    private fun startDigitalKeyAccess (keyExpiration: Boolean) {
        if (checkPermission(true)) {
            if (!SaltoSvnHelper.getInstance(context.applicationContext).getSaltoMkeyData().isNullOrEmpty()) {
                SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("Activate Digital Key Tap Start - getSaltoCurrentState: ${SaltoSvnHelper.getInstance(context.applicationContext).getSaltoCurrentState()}", "SaltoSvnViewHolder")
                val dialogFragment = SaltoDigitalKeyDialog.newInstance(keyExpiration)
                SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo("setOnClickListener - isAdded: ${dialogFragment.isAdded}, isVisible: ${dialogFragment.isVisible}, dialog: ${dialogFragment.dialog}, isShowing: ${dialogFragment.dialog?.isShowing}", "SaltoSvnViewHolder")
                // Posting to the main looper defers show to a later main-thread message instead of
                // running it inside the current click or setup call.
                Handler(Looper.getMainLooper()).post {
                    dialogFragment.show(fragmentManager, SaltoDigitalKeyDialog::class.simpleName)
                }
            }
        }
    }

    /**
     * All three conditions must hold: location permission granted, the Bluetooth adapter not
     * disabled, and the GPS provider not disabled. A null adapter or location service passes,
     * because the comparison is against false.
     */
    private fun checkPermission(showMessage: Boolean): Boolean {
        val permissionSate = ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission())
        if (permissionSate == PackageManager.PERMISSION_GRANTED) {
            if (bluetoothAdapter?.isEnabled != false) {
                if (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false) {
                    return true
                }
            }
        }
        // Only the digital-key path passes true; restartScanning checks silently and shows no
        // message.
        if (showMessage) {
            val msg = context.resources.getString(R.string.salto_permission_error)
            SnackbarUtil.displaySnackbar(tvShowHideDoor, msg)
        }
        return false
    }
}
