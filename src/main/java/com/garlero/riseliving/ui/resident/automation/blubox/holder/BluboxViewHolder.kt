/*
 * Drives a step-by-step setup of a door-access mobile credential and shows it as one card in a
 * RecyclerView. The constructor binds user and card details, attaches LiveData observers to
 * BluboxViewModel and MkaViewModel, and then calls initiateBluboxSetup. That method chooses the
 * next step from the shared BluboxHelper state and the login and token data stored in DataManager.
 * Each ViewModel call later emits a state string, and the state observer moves the flow along:
 * login, then credential generation, then person-card sync, then door scanning. One button,
 * tvShowHideDoor, serves as the login, retry and show/hide-door control, and its tag decides what
 * onClick does, so any code that changes its text must also set the matching tag.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import timber.log.Timber

/**
 * Both ViewModels are nullable. When one is null, every step that uses it is skipped through safe
 * calls, so the card never leaves its current display.
 */
class BluboxViewHolder(
    val context: Context,
    val activity: MkaListActivity,
    itemView: View,
    val binding: BluboxItemBinding,
    val dataManager: DataManager,
    val fragmentManager: FragmentManager,
    val bluboxViewModel: BluboxViewModel?,
    val mkaViewModel: MkaViewModel?,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    var bluboxDoorFragment: BluboxDoorListFragment? = null
    private val scanHandler = Handler(Looper.getMainLooper())
    private val scanRunnable = Runnable { scanDoors() }
    /**
     * userEmail and userPassword are passed to bluboxLogin only when the button's tag is "login".
     */
    var userEmail = ""
    var userPassword = ""

    fun setKeyCardNumber(position: Int) {
        // Positions start at zero, so adapter position 0 shows the key string followed by " 1".
        binding.tvKeyOrderNumber.text = itemView.context.resources.getString(R.string.key) + " " + (position + 1)
    }

    init {
        BluetoothAdapter.getDefaultAdapter()
        val locationManager = itemView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        binding.pbBluboxLoading.gone()
        // Hands this holder's ViewModel, which may be null, to the shared helper before any setup
        // step or observer is registered.
        BluboxHelper.getInstance(context).updateBluboxViewModel(bluboxViewModel)
        binding.tvShowHideDoor.setOnClickListener(this)
        binding.ivLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tordafen_logo))
        binding.tvUserName.text = dataManager.getUserName()
        displayBluBoxCardInformation()
        // Observers bound to this lifecycleOwner are removed first, so a holder created again with
        // the same owner does not add a second state observer that would run each step twice.
        bluboxViewModel?.observeOnBluboxState()?.apply {
            if (hasActiveObservers()) {
                bluboxViewModel.observeOnBluboxState().removeObservers(lifecycleOwner)
            }
        }
        // Maps each state to its follow-up step. A generate success or RESET_CREDENTIAL leads to a
        // sync, and a sync success leads to scanning. Any state not listed here is ignored.
        bluboxViewModel?.observeOnBluboxState()?.observe(lifecycleOwner) {
            Timber.d("BluboxViewHolder-observeOnBluboxStateChanges-BluboxState: $it")
            it?.run {
                when (it) {
                    "GENERATE_CREDENTIALS_PROGRESS" -> {
                        bluboxViewModel?.generateCredential()
                    }

                    "GET_PERSONCARDS_SUCCESS" -> {
                        // The state is stored before scanning so that a later initiateBluboxSetup
                        // call resumes at the SCANNING_PROGRESS branch.
                        BluboxHelper.getInstance(context).updateState("SCANNING_PROGRESS")
                        scanDoors()
                    }

                    "GENERATE_CREDENTIALS_SUCCESS",
                    "RESET_CREDENTIAL" -> {
                        bluboxViewModel?.syncPersonCard()
                    }

                    "GET_PERSONCARDS_PROGRESS" -> {
                        showLoading()
                        binding.tvBluboxState.text = Utils.getStringWithEllipsize(context, R.string.blubox_sync_person_card)
                    }

                    "GET_PERSONCARDS_FAILED" -> {
                        // The retry tags passed here must match the strings that onClick compares
                        // against, or the Retry button does nothing.
                        showRetry(itemView.context.resources.getString(R.string.blubox_sync_person_card_failed), "sync_person_card_retry")
                    }

                    "GENERATE_CREDENTIALS_FAILED" -> {
                        showRetry(itemView.context.resources.getString(R.string.blubox_generate_credential_failed), "generate_credential_retry")
                    }

                    "REFRESH_LOGIN" -> {
                        showRetry(itemView.context.resources.getString(R.string.common_server_error_try_again), "refresh_login_retry")
                    }

                    "LOGIN_FAILED" -> {
                        displayBluBoxCardInformation()
                        // The "login_credentials" tag makes the button fetch login credentials
                        // again rather than call bluboxLogin with the stored email and password.
                        showLogin(tag = "login_credentials", itemView.context.resources.getString(R.string.blubox_login_failed))
                    }

                    "SCANNING_FAILED" -> {
                        BluboxHelper.getInstance(context).bluIdSDK?.stopDeviceDiscovery()
                    }

                    "RESTART_SCANNING" -> {
                        BluboxHelper.getInstance(context).updateState("SCANNING_PROGRESS")
                        scanDoors()
                    }
                }
            }
        }
        // Only a true emission turns the button into a login button. A false emission leaves its
        // current text and tag unchanged.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) { enabled ->
            if (!enabled) {
                return@observe
            }
            binding.tvShowHideDoor.text = itemView.context.resources.getString(R.string.blubox_login)
            binding.tvShowHideDoor.tag = "login"
        }
        // distinctUntilChanged stops an equal consecutive value from being delivered again. Each
        // response observer receives this holder so it can update the card.
        bluboxViewModel?.bluBoxLoginCredentialLiveData?.distinctUntilChanged()?.observe(
            lifecycleOwner, BluBoxLoginCredentialResponseObserver(this)
        )
        bluboxViewModel?.bluboxLoginEvent?.distinctUntilChanged()?.observe(
            lifecycleOwner, LoginResponseObserver(this)
        )
        bluboxViewModel?.generateBluboxCredentialEvent?.distinctUntilChanged()?.observe(
            lifecycleOwner, GenerateCredentialResponseObserver(this)
        )
        bluboxViewModel?.bluboxRefreshLoginEvent?.distinctUntilChanged()?.observe(
            lifecycleOwner, RefreshLoginResponseObserver(this)
        )
        bluboxViewModel?.syncPersonCardEvent?.distinctUntilChanged()?.observe(
            lifecycleOwner, SyncPersonCardResponseObserver(this)
        )
        // Every emission of discovery data schedules another scan three seconds later, so scanning
        // repeats for as long as data keeps arriving.
        bluboxViewModel?.mutableDeviceDiscoveryData?.observe(lifecycleOwner) {
            restartScanning()
        }
        // Runs after all observers are attached, so no state emitted by the first step is missed.
        initiateBluboxSetup()
    }

    fun displayBluBoxCardInformation() {
        // An empty card number or issuer is shown as the "not set" string.
        binding.tvCardNumber.text =
            dataManager.getBluBoxCardNumber().ifEmpty { itemView.resources.getString(R.string.mka_not_set) }
        binding.tvIssuedBy.text =
            dataManager.getBluBoxIssuedBy().ifEmpty { itemView.resources.getString(R.string.mka_not_set) }
    }

    fun displayBluBoxLoginProcess() {
        showLoading()
        binding.tvBluboxState.text = Utils.getStringWithEllipsize(context, R.string.dallanex_authorizing_user)
    }

    fun onLoginSuccess() {
        // If a reset is needed, the helper resets the setup. Otherwise, without a received
        // credential it shows the spinner and verifies credentials. With a credential it jumps to
        // GET_PERSONCARDS_SUCCESS, which the state observer turns into a scan.
        if (!BluboxHelper.getInstance(context).isResetCredentialNeeded) {
            if (!dataManager.isBluboxCredentialReceived()) {
                binding.pbBluboxLoading.visible()
                BluboxHelper.getInstance(context).verifyAvailableBluboxCredentials()
            } else {
                // Credentials were already received, so skip straight to the synced state
                BluboxHelper.getInstance(context).mobileCredentialGenerated = true
                BluboxHelper.getInstance(context).updateState("GET_PERSONCARDS_SUCCESS")
            }
        } else {
            BluboxHelper.getInstance(context).resetBluboxSetup()
        }
    }

    fun initiateBluboxSetup() {
        val bluBoxState = BluboxHelper.getInstance(context).bluboxCurrentState
        Timber.d(
            "BluboxViewHolder - initiateBluboxSetup - bluBoxState: $bluBoxState, " +
                    "dataManager.isBluboxUserLoggedIn: ${dataManager.isBluboxUserLoggedIn()}",
        )
        // Branch order matters. IDEAL comes before any login checks, and login checks come before
        // the stored-state branches, so a later branch runs only when every earlier condition is
        // false.
        when {
            bluBoxState == "IDEAL" -> {
                showLoading()
                binding.tvBluboxState.text = Utils.getStringWithEllipsize(context, R.string.blubox_initializing)
                // run is inline, so the return below exits initiateBluboxSetup itself and not just
                // the lambda.
                BluboxHelper.getInstance(context).run {
                    registerDeviceStateObserver()
                    startBluSDKService()
                    initializeBluboxSDK(activity)
                    updateUserPreference()
                    // The setup stops here for a logged-in user when no refresh is flagged and the
                    // token time is 0 or less, or its day difference is below -1 (for example -3).
                    // A difference of -1 or 0 instead recurses and reaches the refreshLogin
                    // branch.
                    if (dataManager.isBluboxUserLoggedIn() &&
                        (dataManager.getBluboxTokenTime() <= 0 ||
                                BaseUtil.daysDifferenceFromCurrentTime(dataManager.getBluboxTokenTime()) < -1) &&
                        !isRefreshLoginRequired
                    ) {
                        return
                    }
                    // Continue with the next setup step now that the SDK is initialized
                    initiateBluboxSetup()
                }
            }

            // A user who is not logged in first fetches login credentials, and the response
            // observer carries the flow on from there.
            !dataManager.isBluboxUserLoggedIn() -> {
                bluboxViewModel?.getBluBoxLoginCredentials()
            }

            // Because && binds tighter than ||, this reads as (token time > 0 and day difference
            // >= -1) or a refresh flagged by the helper.
            dataManager.getBluboxTokenTime() > 0 &&
                    BaseUtil.daysDifferenceFromCurrentTime(dataManager.getBluboxTokenTime()) >= -1 ||
                    BluboxHelper.getInstance(context).isRefreshLoginRequired -> {
                bluboxViewModel?.refreshLogin()
            }

            // The remaining branches resume a flow that was interrupted, using the state saved in
            // the helper.
            bluBoxState == "GENERATE_CREDENTIALS_PROGRESS" ||
                    bluBoxState == "GENERATE_CREDENTIALS_FAILED" -> {
                bluboxViewModel?.generateCredential()
            }

            bluBoxState == "GET_PERSONCARDS_PROGRESS" ||
                    bluBoxState == "GET_PERSONCARDS_FAILED" ||
                    bluBoxState == "RESET_CREDENTIAL" -> {
                bluboxViewModel?.syncPersonCard()
            }

            bluBoxState == "SCANNING_PROGRESS" -> {
                scanDoors()
            }
        }
    }

    /**
     * A null message falls back to the generic login-failed string.
     */
    fun showLogin(tag: String, message: String?) {
        hideLoading()
        binding.tvShowHideDoor.run {
            visible()
            text = itemView.context.resources.getString(R.string.blubox_login)
            setTag(tag)
            SnackbarUtil.displaySnackbar(this, message ?: itemView.context.resources.getString(R.string.blubox_login_failed))
        }
    }

    /**
     * Hides the status text and turns the shared button into Retry. The tag records which step to
     * repeat.
     */
    fun showRetry(message: String, tag: String) {
        hideLoading()
        binding.tvBluboxState.gone()
        binding.tvShowHideDoor.visible()
        binding.tvShowHideDoor.text = itemView.context.resources.getString(R.string.common_retry)
        binding.tvShowHideDoor.tag = tag
        SnackbarUtil.displaySnackbar(binding.tvShowHideDoor, message)
    }

    fun restartScanning() {
        // Posting to the main looper runs the scan on the main thread after 3000 ms, whatever
        // thread restartScanning was called from.
        scanHandler.removeCallbacks(scanRunnable)
        scanHandler.postDelayed(scanRunnable, 3000)
    }

    fun scanDoors() {
        // The card switches to the key-number view even when the Bluetooth checks below fail and
        // no scan starts.
        hideLoading()
        binding.tvBluboxState.gone()
        binding.tvKeyOrderNumber.visible()
        val bluboxHelper = BluboxHelper.getInstance(context)
        // Both flags must be exactly true. A null SDK fails this check, so no scan starts.
        if (bluboxHelper.bluIdSDK?.isBluetoothTurnedON == true &&
            bluboxHelper.bluIdSDK?.isBluetoothAuthorized == true
        ) {
            bluboxHelper.bluboxScanning = true
            // Marks the mobile key as set up for observers of MkaViewModel. Setting value directly
            // on LiveData must happen on the main thread.
            mkaViewModel?.observeOnMobileKeySetup()?.value = true
            bluboxHelper.startGestureBaseAuthentication()
            bluboxHelper.scanDevices()
        }
    }

    fun hideLoading() {
        binding.tvBluboxState.gone()
        binding.pbBluboxLoading.gone()
    }

    override fun onClick(view: View?) {
        val currentTag = view?.tag
        // Showing and hiding the door list works offline, but every other tagged action needs a
        // network connection.
        if (currentTag != "hideDoor" && currentTag != "showDoor" && !BaseUtil.checkConnection(context)) {
            SnackbarUtil.displaySnackbar(view, context.resources.getString(R.string.common_enable_internet))
            return
        }
        if (currentTag == "login") {
            bluboxViewModel?.bluboxLogin(userEmail, userPassword)
        } else if (currentTag == "login_credentials") {
            bluboxViewModel?.getBluBoxLoginCredentials()
        } else if (currentTag == "refresh_login_retry") {
            bluboxViewModel?.refreshLogin()
        } else if (currentTag == "generate_credential_retry") {
            bluboxViewModel?.generateCredential()
        } else if (currentTag == "sync_person_card_retry") {
            bluboxViewModel?.syncPersonCard()
        } else if (currentTag == "showDoor") {
            binding.tvShowHideDoor.text = context.resources.getString(R.string.hide_door)
            binding.tvShowHideDoor.tag = "hideDoor"
            binding.flBluboxDoor.visible()
        } else if (currentTag == "hideDoor") {
            binding.tvShowHideDoor.visible()
            binding.tvShowHideDoor.text = context.resources.getString(R.string.show_door)
            binding.tvShowHideDoor.tag = "showDoor"
            binding.flBluboxDoor.gone()
            // Hiding the door list also stops device discovery. Showing it again does not restart
            // discovery here.
            scanHandler.removeCallbacks(scanRunnable)
            BluboxHelper.getInstance(context).stopDeviceDiscovery()
        }
    }

    fun showLoading() {
        // The action button is hidden while a step runs, so no second request can be started from
        // it until loading ends.
        binding.tvShowHideDoor.gone()
        binding.tvBluboxState.visible()
        binding.pbBluboxLoading.visible()
    }
}
