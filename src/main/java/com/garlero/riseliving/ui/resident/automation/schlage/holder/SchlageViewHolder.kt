/*
 * Drives one Schlage lock card in a list: it shows the user, property and credential expiry, a
 * progress bar, and a single button whose tag records which setup step a click should run next. At
 * bind time the holder reads the shared SchlageHelper's current state once. It then observes the
 * view model's state and door-count LiveData, which keep rewriting the button's text and tag as
 * setup moves through initializing, credentials, registration, rights, payloads and scanning. When
 * doors exist, a SchlageDoorFragment is added once into flSchlageDoor, and later clicks only show
 * or hide that container.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.holder

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import timber.log.Timber

class SchlageViewHolder(
    private val context: Context,
    itemView: View,
    private val dataManager: DataManager,
    private val fragmentManager: FragmentManager,
    schlageViewModel: SchlageViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up by id with a safe cast, so a layout without that view yields null and
     * every later use is null-safe.
     */
    private val pbSchlageLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbSchlageLoading) as? ProgressBar
    private val tvShowHideDoor: TextView? = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
    private val flSchlageDoor: FrameLayout? = itemView.findViewById<View>(R.id.flSchlageDoor) as? FrameLayout
    private val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView

    /**
     * Created on first need and kept for the holder's lifetime; hiding the doors only hides the
     * container, so the same fragment is shown again later.
     */
    private var schlageDoorFragment: SchlageDoorFragment? = null
    private var transaction: FragmentTransaction? = null

    /**
     * Lazy, so the Bluetooth service is looked up only when the permission check first reads it; a
     * missing service or adapter leaves this null.
     */
    private val bluetoothAdapter by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }
    private val locationService: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    init {
        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvPropertyName = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView
        val ivLogo = itemView.findViewById<View>(R.id.ivLogo) as? ImageView

        pbSchlageLoading?.gone()
        // Hands the possibly null view model to the shared helper before any helper step below is
        // started.
        SchlageHelper.getInstance(context.applicationContext).updateSchlageViewModel(schlageViewModel)

        // The button's tag acts as the state: each click dispatches on the current tag. Failure
        // states in the observer set the tag to the step that failed, so a retry click re-runs
        // only that step.
        tvShowHideDoor?.setOnClickListener {
            when(tvShowHideDoor.tag) {
                "showDoor" -> {
                    tvShowHideDoor.text = context.getString(R.string.hide_door)
                    tvShowHideDoor.tag = "hideDoor"
                    // The fragment is added only on the first show. Later clicks just make the
                    // container visible, so no duplicate fragment ends up in flSchlageDoor.
                    if (schlageDoorFragment == null) {
                        schlageDoorFragment = SchlageDoorFragment.newInstance()
                        transaction = fragmentManager.beginTransaction()
                        schlageDoorFragment?.let {
                            transaction?.add(R.id.flSchlageDoor, it, SchlageDoorFragment::class.java.simpleName)
                            // commitAllowingStateLoss does not throw if the host's state has
                            // already been saved; the add can then be lost on restore.
                            transaction?.commitAllowingStateLoss()
                        }
                    }
                    flSchlageDoor?.visible()
                }
                "hideDoor" -> {
                    tvShowHideDoor.text = context.getString(R.string.show_door)
                    tvShowHideDoor.tag = "showDoor"
                    flSchlageDoor?.gone()
                }
                "register" -> {
                    // Registration is requested through the view model flag rather than by calling
                    // the helper directly.
                    schlageViewModel?.setRegisterOnSchlage(hasToRegister = true)
                }
                "gettingCredentials" -> {
                    showLoading()
                    tvShowHideDoor.text = context.getString(R.string.getting_credentials)
                    SchlageHelper.getInstance(context.applicationContext).getSchlageConfigInfo()
                }
                "fetchingRights" -> {
                    showLoading()
                    tvShowHideDoor.text = context.getString(R.string.fetching_rights)
                    SchlageHelper.getInstance(context.applicationContext).fetchRights()
                }
                "fetchingPayloads" -> {
                    showLoading()
                    tvShowHideDoor.text = context.getString(R.string.fetching_payloads)
                    SchlageHelper.getInstance(context.applicationContext).fetchPayloads()
                }
                "initializing" -> {
                    showLoading()
                    tvShowHideDoor.text = context.getString(R.string.initializing_schlage)
                    SchlageHelper.getInstance(context.applicationContext).initializeSchlageSDK()
                }
                "scanning" -> {
                    searchingDevice()
                    SchlageHelper.getInstance(context.applicationContext).scanBluetoothDevices()
                }
                "noDoorExist" -> {
                    // Rewrites the same text and tag it already has, so a click in this state
                    // changes nothing.
                    tvShowHideDoor.text = context.getString(R.string.no_door_exist)
                    tvShowHideDoor.tag = "noDoorExist"
                }
                "resetCredentials" -> {
                    // The view model state is set to revoked before the helper starts resetting
                    // the mobile credential.
                    schlageViewModel?.setSchlageCredentialsState(state = "CREDENTIALS_REVOKED")
                    SchlageHelper.getInstance(context.applicationContext).resetMobileCredential()
                }
            }
        }
        tvUserName?.text = dataManager.userName
        tvPropertyName?.text = dataManager.propertyName
        ivLogo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_schlage_logo))
        setCredentialsExpiryInfo()

        // Compared with true, so a null flag is treated as not revoked and starts the normal
        // setup.
        if (dataManager.isSchlageCredentialsRevoked == true) {
            showSchlageCredentialsReset()
        } else {
            initSdkInitializeProcess()
        }

        Timber.d("SchlageViewHolder - initiateSchlageSetup - state: ${SchlageHelper.getInstance(context.applicationContext).schlageState}")

        // Reads the singleton's state synchronously, so a holder created while a step is running
        // shows that step straight away. Only progress states are mapped here; any other value
        // leaves the button as the code above set it.
        when (SchlageHelper.getInstance(context.applicationContext).schlageState) {
            "INITIALIZE_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.initializing_schlage)
            }
            "GENERATE_CREDENTIALS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.getting_credentials)
            }
            "REGISTER_PROGRESS" -> {
                setCredentialsExpiryInfo()
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.registering_device)
            }
            "FETCH_RIGHTS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.fetching_rights)
            }
            "FETCH_PAYLOADS_PROGRESS" -> {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.fetching_payloads)
            }
            "SCANNING_PROGRESS" -> {
                searchingDevice()
            }
        }

        // Observers tied to this lifecycleOwner are cleared before observing again, so rebinding
        // does not stack duplicate handlers that would each update the views.
        if (schlageViewModel?.observeOnSchlageState()?.hasActiveObservers() == true) {
            schlageViewModel.observeOnSchlageState().removeObservers(lifecycleOwner)
        }

        // Progress states show the spinner and a step label. Failure states hide it, show the
        // button and set the retry tag; for example FETCH_RIGHTS_FAILED sets the tag to
        // "fetchingRights", so the next click calls fetchRights().
        schlageViewModel?.observeOnSchlageState()?.observe(lifecycleOwner) { schlageState ->
            Timber.d("SchlageViewHolder - observeOnSchlageState - schlageState: $schlageState")

            when (schlageState) {
                "INITIALIZE_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.initializing_schlage)
                }
                "INITIALIZE_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "initializing"
                }
                "GENERATE_CREDENTIALS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.getting_credentials)
                }
                "GENERATE_CREDENTIALS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "gettingCredentials"
                }
                "REGISTER_PROGRESS" -> {
                    setCredentialsExpiryInfo()
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.registering_device)
                }
                "REGISTER_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.register)
                    tvShowHideDoor?.tag = "register"
                }
                "FETCH_RIGHTS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.fetching_rights)
                }
                "FETCH_RIGHTS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "fetchingRights"
                }
                "FETCH_PAYLOADS_PROGRESS" -> {
                    showLoading()
                    tvShowHideDoor?.text = context.getString(R.string.fetching_payloads)
                }
                "FETCH_PAYLOADS_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "fetchingPayloads"
                }
                "SCANNING_PROGRESS" -> {
                    // postValue can be called from any thread; the MobileKeySetup observers
                    // receive true on the main thread.
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    searchingDevice()
                }
                "SCANNING_FAILED" -> {
                    hideLoading()
                    tvShowHideDoor?.visible()
                    tvShowHideDoor?.text = context.getString(R.string.common_retry)
                    tvShowHideDoor?.tag = "scanning"
                }
                "SCANNING_SUCCESS" -> {
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    // The UI changes here only when the fragment's nearby and online lists both
                    // test null-or-empty. Otherwise the door-count observer below controls the
                    // button.
                    if (schlageDoorFragment?.deviceItemListNearby.isNullOrEmpty() && schlageDoorFragment?.deviceItemListOnline.isNullOrEmpty()) {
                        // Resets to the collapsed state first; the lines below then replace the
                        // text and tag with the no-door values.
                        hideDoorListButton()
                        hideLoading()
                        flSchlageDoor?.gone()
                        tvShowHideDoor?.text = context.getString(R.string.no_door_exist)
                        tvShowHideDoor?.tag = "noDoorExist"
                    }
                }
                "CREDENTIALS_REVOKED" -> {
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    showSchlageCredentialsReset()
                }
            }
        }

        schlageViewModel?.observeOnSchlageDoorList()?.removeObservers(lifecycleOwner)
        // The emitted value is a door count. For example, 3 attaches or reuses the fragment, shows
        // the container and sets the tag to "hideDoor", while 0 hides the container and sets
        // "noDoorExist".
        schlageViewModel?.observeOnSchlageDoorList()?.observe(lifecycleOwner) { schlageList ->
            Timber.d("SchlageViewHolder - observeOnSchlageDoorList - SchlageDoorList Size: $schlageList")
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            if (schlageList > 0) {
                hideLoading()
                tvShowHideDoor?.text = context.getString(R.string.hide_door)
                tvShowHideDoor?.tag = "hideDoor"
                // Uses the same one-time add as the click handler, so a count arriving after a
                // manual show reuses the existing fragment.
                if (schlageDoorFragment == null) {
                    schlageDoorFragment = SchlageDoorFragment.newInstance()
                    transaction = fragmentManager.beginTransaction()
                    schlageDoorFragment?.let {
                        transaction?.add(R.id.flSchlageDoor, it, SchlageDoorFragment::class.java.simpleName)
                        transaction?.commitAllowingStateLoss()
                    }
                }
                flSchlageDoor?.visible()
                hideLoading()
                tvShowHideDoor?.text = context.getString(R.string.hide_door)
                tvShowHideDoor?.tag = "hideDoor"
            } else {
                hideLoading()
                flSchlageDoor?.gone()
                tvShowHideDoor?.text = context.getString(R.string.no_door_exist)
                tvShowHideDoor?.tag = "noDoorExist"
            }
        }

        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            onBluetoothLocationPermissionChanges()
        }
    }

    /**
     * A null adapter or location manager passes its check, because the comparisons are against
     * false rather than true.
     */
    fun onBluetoothLocationPermissionChanges() {
        // Granted when coarse location is allowed and neither Bluetooth nor GPS is switched off
        val isPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            bluetoothAdapter?.isEnabled != false &&
            locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false
        Timber.d("SchlageViewHolder - onBluetoothLocationPermissionChanges - isPermissionGranted: $isPermissionGranted")
        // The door list is refreshed only while the doors are on screen and the user is registered
        // with Schlage.
        if (flSchlageDoor?.isVisible() == true && dataManager.isUserRegisteredOnSchlage) {
            schlageDoorFragment?.updateDoorList()
        }
    }

    private fun initSdkInitializeProcess() {
        // A registered user whose stored expiry gives a BaseUtil minutes difference above 5 skips
        // the credential steps: the SDK is initialized first and rights are fetched next. Every
        // other case starts over from fetching config info.
        if (dataManager.isUserRegisteredOnSchlage && (BaseUtil.minutesDifferenceFromCurrentTimeInMs(dataManager.getSchlageCredentialsExpiryTime) > 5L)) {
            SchlageHelper.getInstance(context.applicationContext).initializeSchlageSDK()
            SchlageHelper.getInstance(context.applicationContext).fetchRights()
        } else {
            SchlageHelper.getInstance(context.applicationContext).getSchlageConfigInfo()
        }
    }

    /**
     * Shared by the click handler, the bind-time replay and the SCANNING_PROGRESS observer, so all
     * three show the same scanning label.
     */
    private fun searchingDevice() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.scanning_doors)
    }

    private fun setCredentialsExpiryInfo() {
        val expiryTime = dataManager.getSchlageCredentialsExpiryTime
        // An expiry of 0 means none is stored; any other value is formatted with the full weekday
        // name, short month, day and four-digit year.
        if (expiryTime != 0L) {
            tvExpirationDate?.text = TimeUtil.msToFormat(expiryTime, "EEEE, MMM d, yyyy")
        } else {
            context.resources.getString(R.string.mka_not_set)
        }
    }

    /**
     * Puts the button back into its collapsed "showDoor" state and hides the door container.
     */
    private fun hideDoorListButton() {
        tvShowHideDoor?.text = context.getString(R.string.show_door)
        tvShowHideDoor?.tag = "showDoor"
        flSchlageDoor?.gone()
    }

    private fun showLoading() {
        pbSchlageLoading?.visible()
    }

    private fun hideLoading() {
        pbSchlageLoading?.gone()
    }

    /**
     * Used both at bind time, when the stored revoked flag is set, and by the CREDENTIALS_REVOKED
     * state. The "resetCredentials" tag makes the next click start the credential reset.
     */
    private fun showSchlageCredentialsReset() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.reset_credentials)
        tvShowHideDoor?.tag = "resetCredentials"
    }
}
