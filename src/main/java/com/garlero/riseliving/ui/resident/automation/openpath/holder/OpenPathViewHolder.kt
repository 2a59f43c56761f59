/*
 * Drives a list card through a mobile-key setup flow: registration, token fetch, provisioning,
 * scanning, and finally a door list shown in a child fragment. When the holder is built, it reads
 * the current stage from the OpenPathHelper singleton, or from persisted DataManager flags, and
 * sets the view to match. LiveData observers on OpenPathViewModel then move the view forward as
 * the stage string changes. tvShowHideDoor is both the status label and the action button, and its
 * tag names the action a click should take. The door fragment is added once and then reused for
 * each new door list.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.norvevik.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathDoorFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Constants
import timber.log.Timber

/**
 * Binds one setup card. Everything it shows comes from DataManager, the OpenPathHelper singleton
 * and the two view models, not from an adapter position.
 */
class OpenPathViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    val fragmentManager: FragmentManager,
    openPathViewModel: OpenPathViewModel?,
    val mkaViewModel: MkaViewModel?,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once with a nullable cast, and every use goes through ?., so a layout
     * that lacks one of these ids just skips that view.
     */
    val pbOpenPathLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    val tvShowHideDoor: TextView? = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
    val flOpenPathDoor: FrameLayout? = itemView.findViewById<View>(R.id.flOpenPathDoor) as? FrameLayout
    val tvMobileId: TextView? = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
    /**
     * Holds the transaction from the single add in loadOpenPathDoorFragment and is not used again
     * after that commit.
     */
    var transaction: FragmentTransaction? = null
    /**
     * Non-null means the fragment was already added to flOpenPathDoor, so later door lists only
     * replace its doorList.
     */
    var openPathDoorFragment: OpenPathDoorFragment? = null

    /**
     * Looked up lazily on the first permission change. It is null when the service is not a
     * BluetoothManager.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }

    /**
     * Looked up eagerly; the safe cast leaves it null if the service has another type.
     */
    private val locationService: LocationManager? = context.getSystemService(
        Context.LOCATION_SERVICE
    ) as? LocationManager

    init {
        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvPropertyName = itemView.findViewById<View>(R.id.tvPropertyName) as? TextView

        pbOpenPathLoading?.gone()
        // Passes the view model to the helper before any state is read, so the helper's later
        // state changes reach the observers registered below.
        OpenPathHelper.getInstance(context.applicationContext).updateOpenPathModel(
            openPathViewModel
        )
        tvShowHideDoor?.setOnClickListener(OpenPathClickListener(this, Constants.DOOR))
        tvUserName?.text = dataManager.userName
        tvPropertyName?.text = dataManager.propertyName

        setUserId()

        Timber.d(
            "getOpenPathDoorList, openPathState: "
                    + OpenPathHelper.getInstance(context.applicationContext).openPathState + ", " +
                    "OpenPathDoorList Size: " + OpenPathHelper.getInstance(context.applicationContext).openPathDoorList.size
        )

        // A reset in progress takes priority over everything else, including the token-age check.
        if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "RESET_PROGRESS") {
            showLoading()
            tvShowHideDoor?.text = itemView.context.getString(R.string.mka_setting_up)
        } else {
            // A stored time of 0 or less means no token time was recorded, so the age check is
            // skipped. A token made 8 days ago gives 8 > 7 and resets; one made exactly 7 days ago
            // does not.
            val currentTimeStamp = dataManager.openPathTokenCreatedTime
            // A token older than a week restarts the whole setup
            if (currentTimeStamp > 0 && BaseUtil.daysDifferenceFromCurrentTime(
                    currentTimeStamp
                ) > 7
            ) {
                showLoading()
                tvShowHideDoor?.text = context.getString(R.string.mka_setting_up)
                OpenPathHelper.getInstance(context.applicationContext).resetOpenPathSetup()
            } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "REGISTER_PROGRESS") {
                startRegisterProcess()
            } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "MOBILE_TOKEN_PROGRESS") {
                showOpenPathTokenProcess()
            } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "PROVISION_PROCESSING") {
                startOpenPathProvisioningProcess()
            } else if (OpenPathHelper.getInstance(context.applicationContext).openPathState == "SCANNING_PROGRESS") {
                startOpenPathServiceProcess()
            } else {
                // With no stage in progress, the next step comes from persisted flags checked in
                // order. Comparing with false means a null registered or provision flag falls
                // through to the later branches.
                val isOpenPathUserRegistered = dataManager.isOpenPathUserRegistered
                if (isOpenPathUserRegistered == false) {
                    showRegister()
                } else if (dataManager.openPathMobileAccessToken.isNullOrEmpty()) {
                    OpenPathHelper.getInstance(context.applicationContext).getOpenPathToken()
                    // The token request is sent first and then the view shows the authorizing
                    // label.
                    showOpenPathTokenProcess()
                } else if (dataManager.isOpenPathProvisionSet == false) {
                    // Only starts provisioning. Unlike the token branch, no loading indicator or
                    // label is set here.
                    OpenPathHelper.getInstance(context.applicationContext).callProvision()
                } else {
                    if (!isNullOrEmpty(
                            OpenPathHelper.getInstance(context.applicationContext).openPathDoorList
                        )
                    ) {
                        // Reports the mobile key as set up, then shows the cached doors right away
                        // with the collapse action.
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                        hideLoading()
                        tvShowHideDoor?.text = context.getString(R.string.hide_door)
                        tvShowHideDoor?.tag = "hideDoor"
                        loadOpenPathDoorFragment(
                            OpenPathHelper.getInstance(context.applicationContext).openPathDoorList
                        )
                        showFrame()
                    } else {
                        // With no cached doors, scanning starts and any doors found come back
                        // through the door-list observer.
                        OpenPathHelper.getInstance(context.applicationContext).startOpenPath()
                    }
                }
            }
        }

        // removeObservers(lifecycleOwner) drops every observer tied to that owner, including ones
        // an earlier holder added, so only this holder reacts to state changes.
        if (openPathViewModel?.observeOnOpenPathState()?.hasActiveObservers() == true) {
            openPathViewModel.observeOnOpenPathState().removeObservers(
                lifecycleOwner
            )
        }

        openPathViewModel?.observeOnOpenPathState()?.observe(lifecycleOwner) { openPathState ->
            Timber.d("observeOnOpenPathState, openPathState: $openPathState")
            // Re-reads the user id on every state change, because registration can assign it while
            // the card is on screen.
            setUserId()
            // Stage strings not listed here are ignored and leave the view unchanged.
            when (openPathState) {
                "RESET_PROGRESS" -> showOpenPathReset()
                "REGISTER_PROGRESS" -> startRegisterProcess()
                "REGISTER_FAILED" -> showRegister()
                "MOBILE_TOKEN_PROGRESS" -> showOpenPathTokenProcess()
                "MOBILE_TOKEN_FAILED" -> showAuthenticate()
                "PROVISION_PROCESSING" -> startOpenPathProvisioningProcess()
                "PROVISION_FAILED" -> {
                    // Undoes provisioning before showing the provision action, so the next tap
                    // provisions from scratch.
                    OpenPathHelper.getInstance(context.applicationContext).callUnProvision()
                    showOpenPathProvision()
                }
                "SCANNING_PROGRESS" -> startOpenPathServiceProcess()

                "SCANNING_SUCCESS" -> {
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    // The card is collapsed to "show door" only when the fragment holds no items.
                    // Otherwise the list already shown stays open.
                    if (isNullOrEmpty(openPathDoorFragment?.openPathItemList)) {
                        hideDoorListButton()
                        hideFrame()
                    }
                }

                "RESTART_SCANNING" -> if (java.lang.Boolean.TRUE == dataManager.isOpenPathProvisionSet) {
                    startOpenPathServiceProcess()
                    OpenPathHelper.getInstance(context.applicationContext).startOpenPath()
                }

                "SCANNING_FAILED" -> {
                    hideDoorListButton()
                    showOpenPathServiceError()
                }
            }
        }

        openPathViewModel?.observeOnOpenPathDoorList()?.removeObservers(lifecycleOwner)
        openPathViewModel?.observeOnOpenPathDoorList()?.observe(
            lifecycleOwner
        ) { openPathItems ->
            Timber.d("observeOnOpenPathDoorList, openPathDoorList: " + openPathItems.size)
            // Every emission, even an empty list, marks the mobile key as set up.
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            // An empty list hides the frame and shows the no-door label. The fragment stays
            // attached for later lists.
            if (openPathItems.isEmpty()) {
                hideFrame()
            } else {
                loadDoorList()
                loadOpenPathDoorFragment(openPathItems)
                showFrame()
            }
        }

        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(
            lifecycleOwner
        ) {
            onBluetoothLocationPermissionChanges()
        }
    }

    /**
     * Tag "noDoorExist" marks the button as having no door action.
     */
    private fun hideFrame() {
        hideLoading()
        flOpenPathDoor?.gone()
        tvShowHideDoor?.text = context.getString(R.string.no_door_exist)
        tvShowHideDoor?.tag = "noDoorExist"
    }

    private fun loadDoorList() {
        hideLoading()
        tvShowHideDoor?.text = context.getString(R.string.hide_door)
        tvShowHideDoor?.tag = "hideDoor"
    }

    private fun onBluetoothLocationPermissionChanges() {
        var allPermissionAvailable = true
        if (ContextCompat.checkSelfPermission(
                context,
                BaseUtil.locationPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            allPermissionAvailable = false
        } else if (bluetoothAdapter?.isEnabled == false) {
            allPermissionAvailable = false
        } else if (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
            allPermissionAvailable = false
        }

        Timber.d("onBluetoothLocationPermissionChanges: $allPermissionAvailable")

        // Refreshes the doors only when the list is visible and provisioning is exactly true.
        if (flOpenPathDoor?.isVisible() == true && java.lang.Boolean.TRUE == dataManager.isOpenPathProvisionSet) {
            openPathDoorFragment?.updateDoorList()
        }
    }

    /**
     * Tag "authorizing" makes the next tap retry the token step after MOBILE_TOKEN_FAILED.
     */
    private fun showAuthenticate() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.authenticate_open_path)
        tvShowHideDoor?.tag = "authorizing"
    }

    private fun showOpenPathProvision() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.openpath_start_provision)
        tvShowHideDoor?.tag = "provisioning"
    }

    private fun showOpenPathReset() {
        showLoading()
        tvShowHideDoor?.text = itemView.context.getString(R.string.mka_setting_up)
    }

    /**
     * Tag "retry_door_list" turns the button into a retry after a failed scan.
     */
    private fun showOpenPathServiceError() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.common_retry)
        tvShowHideDoor?.tag = "retry_door_list"
    }

    /**
     * Collapses the list and labels the button "show", so the next tap reopens it.
     */
    fun hideDoorListButton() {
        tvShowHideDoor?.text = context.getString(R.string.show_door)
        tvShowHideDoor?.tag = "showDoor"
        flOpenPathDoor?.gone()
    }

    /**
     * The loading helpers change only the text and keep whatever tag the last idle state set.
     */
    fun showOpenPathTokenProcess() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.authorizing_open_path)
    }

    fun startOpenPathServiceProcess() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.processing)
    }

    fun startOpenPathProvisioningProcess() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.start_provision)
    }

    fun startRegisterProcess() {
        showLoading()
        tvShowHideDoor?.text = context.getString(R.string.openpath_creating_account)
    }

    fun showRegister() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.getString(R.string.register)
        tvShowHideDoor?.tag = "register"
    }

    /**
     * Only the first call creates and adds the fragment, tagged with its class simple name.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     * doorList is assigned right after the commit, which may run before the fragment is attached.
     */
    fun loadOpenPathDoorFragment(openPathDoorList: ArrayList<OpenpathItem>?) {
        if (openPathDoorFragment == null) {
            openPathDoorFragment = OpenPathDoorFragment.newInstance()
            transaction = fragmentManager.beginTransaction()
            openPathDoorFragment?.let {
                transaction?.add(
                    R.id.flOpenPathDoor,
                    it, OpenPathDoorFragment::class.java.simpleName
                )
                transaction?.commitAllowingStateLoss()
            }
        }
        openPathDoorFragment?.doorList = openPathDoorList
    }

    fun setUserId() {
        Timber.d("setUserId, dataManager.getOpenPathUserId(): " + dataManager.openPathUserId)

        // A zero id leaves the earlier text in place. For example, id 42 shows "42" while id 0
        // changes nothing.
        if (dataManager.openPathUserId != null && dataManager.openPathUserId != 0) {
            tvMobileId?.text = dataManager.openPathUserId.toString()
        }
    }

    fun showLoading() {
        pbOpenPathLoading?.visible()
    }

    fun hideLoading() {
        pbOpenPathLoading?.gone()
    }

    /**
     * Shows the list and sets the button to "hide" with tag "hideDoor", so a tap collapses it.
     */
    fun showFrame() {
        flOpenPathDoor?.visible()
        hideLoading()
        tvShowHideDoor?.text = context.getString(R.string.hide_door)
        tvShowHideDoor?.tag = "hideDoor"
    }
}
