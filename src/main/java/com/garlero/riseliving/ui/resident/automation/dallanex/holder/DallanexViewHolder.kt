/*
 * Drives one RecyclerView row that shows a Dallanex mobile key status and keeps it in step with
 * the Dallanex flow. When the holder is built, it fills in the user's name, property and email. It
 * then picks a starting label from the state of the shared DallanexHelper, registers a reader
 * callback, and observes the view model's state and permission-result streams and the MKA
 * permission stream under the given lifecycle owner. Each show method rewrites the label's text,
 * style and visibility, the progress bar and a string tag together. Tapping the label either
 * starts the mobile key requirement checks or restarts the integration, depending on the helper's
 * state.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.holder

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexReaderListener
import com.garlero.riseliving.ui.resident.automation.dallanex.view.DallanexPinVerifyFragment
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * mkaViewModel may be null. In that case the permission-change observer, the setup posts and the
 * tap branch that starts the requirement checks all do nothing.
 */
class DallanexViewHolder(
	private val context: Context,
	itemView: View,
	dataManager: DataManager,
	dallanexViewModel: DallanexViewModel,
	private val mkaViewModel: MkaViewModel?,
	private val lifecycleOwner: LifecycleOwner,
	private val fragmentManager: FragmentManager
) : RecyclerView.ViewHolder(itemView) {

	/**
	 * Both views are looked up with a safe cast, so a layout without them leaves these null and
	 * every status update becomes a no-op.
	 */
	val tvDallanexLoading = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
	val pbDallanexLoading = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar

	/**
	 * Resolved on the first checkPermission call. A missing BluetoothManager gives null here, and
	 * checkPermission then treats Bluetooth as satisfied.
	 */
	private val bluetoothAdapter: BluetoothAdapter? by lazy {
		val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
		bluetoothManager?.adapter
	}

	private val locationService: LocationManager? = (context.getSystemService(Context.LOCATION_SERVICE)) as LocationManager
	/**
	 * Stays 0 until setDallanexPosition is called. Only openLock reads it.
	 */
	private var dallanexPosition: Int = 0

	init {
		(itemView.findViewById<View>(R.id.tvUserName) as? TextView)?.text = dataManager.userName
		(itemView.findViewById<View>(R.id.tvPropertyName) as? TextView)?.text = dataManager.propertyName
		(itemView.findViewById<View>(R.id.tvEmail) as? TextView)?.text = dataManager.userEmail

		// Handing this view model to the shared helper is what lets helper state changes reach the
		// observer registered below.
		DallanexHelper.getInstance(context.applicationContext).updateDallanexViewModel(dallanexViewModel)

		tvDallanexLoading?.setOnClickListener { initiateDallanexSetup() }
		Timber.d("DallanexViewHolder, dallanexState: ${DallanexHelper.getInstance(context.applicationContext).dallanexState}, dallanexUserGUID: ${dataManager.dallanexUserGUID}")
		Timber.d("initiateDallanexSetup, dataManager.hasDallanexAccessProfile: ${dataManager.hasDallanexAccessProfile}")

		// A null GUID and an empty GUID both take the no-key branch.
		if (dataManager.dallanexUserGUID.isNullOrEmpty().not()) {
			// The helper is shared through the application context, so a newly bound holder
			// rebuilds its label from whatever state the Dallanex flow is already in.
			when (DallanexHelper.getInstance(context.applicationContext).dallanexState) {
				"LOG_IN_PROGRESS" -> showDallanexUserAuthorizing()
				"REGISTER_DALLANEX_PROGRESS" -> showLoading()
				"LOGGED_IN_SUCCESS", "INIT_BLE" -> if (checkPermission(showMessage = false)) {
					// BLE is started only when the silent permission check passes. Otherwise the
					// open-lock label is shown and no BLE start is attempted.
					DallanexHelper.getInstance(context.applicationContext).initBLE()
					showLoading()
				} else {
					showDallanexKeyCard()
				}
				"DOOR_OPEN_PROGRESS" -> if (checkPermission(showMessage = false)) openLock() else showDallanexKeyCard()
				else -> {
					// Any state not listed, including none at all, restarts the integration from
					// the authorising step.
					showDallanexUserAuthorizing()
					DallanexHelper.getInstance(context.applicationContext).initDallanexIntegration()
				}
			}
		} else {
			// Without a Dallanex user GUID no integration is started. The label only tells the user
			// no key is available.
			setLoadingTextFont()
			pbDallanexLoading?.gone()
			tvDallanexLoading?.visible()
			tvDallanexLoading?.text = context.getString(R.string.no_mobile_key_available)
			tvDallanexLoading?.tag = "TAG_NO_KEY_AVAILABLE"
		}
		// Registered in both branches, so a later reader error can switch even the no-key label to
		// the open-lock label.
		addDallanexLockListener()

		// reset() runs only when some observer is already active on the state stream, which is the
		// case when an earlier holder subscribed.
		if (dallanexViewModel.observeOnDallanexState().hasActiveObservers()) {
			dallanexViewModel.reset()
			dallanexViewModel.observeOnDallanexState().removeObservers(lifecycleOwner)
		}

		dallanexViewModel.observeOnDallanexState().observe(lifecycleOwner) { dallanexState ->
			Timber.d("observeOnDallanexState, dallanexState: $dallanexState")
			// States not listed, such as INIT_BLE or DOOR_OPEN_PROGRESS, leave the label unchanged
			// when they arrive through the view model.
			when (dallanexState) {
				"LOGGED_IN_SUCCESS" -> openLock()
				"DALLANEX_BLE_ERROR" -> showDallanexKeyCard()
				"LOG_IN_PROGRESS" -> showDallanexUserAuthorizing()
				"DALLANEX_BLE_SUCCESS" -> {
					openLock()
					// The reader callback is registered again after BLE succeeds, so lock errors
					// keep reaching this holder.
					addDallanexLockListener()
					mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
				}
				"REGISTER_DALLANEX_PROGRESS", "REGISTER_REQUIRED" -> {
					mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
					showLoading()
				}
				"REGISTER_DALLANEX_FAILED" -> showDallanexRegisterOption()
				"LOG_IN_FAILED" -> showDallanexRegisterFailed()
				else -> {}
			}
		}
		// Observers left by an earlier holder under this lifecycle owner are removed first, so
		// only this holder reacts.
		dallanexViewModel.observeOnDallanexPermissionResult().removeObservers(lifecycleOwner)
		dallanexViewModel.observeOnDallanexPermissionResult().observe(lifecycleOwner) { showMessage ->
			checkPermission(showMessage as? Boolean == true)
		}
		mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
			onBluetoothLocationPermissionChanges()
		}
	}

	/**
	 * Rechecks permissions silently. When they hold and the user is logged in, it shows the key
	 * label and starts BLE one second later. When they fail during a door-open, it falls back to
	 * the open-lock label.
	 */
	private fun onBluetoothLocationPermissionChanges() {
		Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission(showMessage = false)}")
		if (checkPermission(showMessage = false)) {
			val isUserLoggedIn = DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn
			Timber.d("onBluetoothLocationPermissionChanges, isUserLoggedIn: $isUserLoggedIn, dallanexState: ${DallanexHelper.getInstance(context.applicationContext).dallanexState}")
			if (checkPermission(showMessage = false) && DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn) {
				val status = tvDallanexLoading?.text
				// BLE is not restarted while the label already shows the scanning text. A null
				// label skips the restart as well.
				if (status != null && status != context.resources.getString(R.string.scanning_for_locks)) {
					openLock()
					// The delayed start runs on the main looper 1000 ms later, after openLock has
					// already updated the label.
					Handler(Looper.getMainLooper()).postDelayed({
						DallanexHelper.getInstance(context.applicationContext).initBLE()
					}, 1000L)
				}
			}
		} else if (DallanexHelper.getInstance(context.applicationContext).dallanexState == "DOOR_OPEN_PROGRESS") {
			showDallanexKeyCard()
		}
	}

	/**
	 * Differs from showDallanexRegisterOption only by also opening the PIN verify dialog. The
	 * "retry" tag set by showRetryOption is overwritten here.
	 */
	private fun showDallanexRegisterFailed() {
		showRetryOption()
		tvDallanexLoading?.text = context.getString(R.string.dallanex_register)
		tvDallanexLoading?.tag = "TAG_DALLANEX_SDK_REGISTER"
		DallanexPinVerifyFragment().show(fragmentManager, "DallanexPinVerifyFragment")
	}

	private fun showDallanexRegisterOption() {
		showRetryOption()
		tvDallanexLoading?.text = context.getString(R.string.dallanex_register)
		tvDallanexLoading?.tag = "TAG_DALLANEX_SDK_REGISTER"
	}

	private fun addDallanexLockListener() {
		DallanexHelper.getInstance(context.applicationContext).registerReaderCallBack(object :
			DallanexReaderListener {

			override fun onDallanexLockFound() {}
			// A null errorCode is neither GATT_SUCCESS nor 7, so it also switches the label to
			// open lock.
			override fun onNotifyStateError(errorCode: Int?, error: String?) {
				// Success and error code 7 are not reported
				if ((errorCode == BluetoothGatt.GATT_SUCCESS).not() && errorCode != 7) {
					// The label change is sent to the main dispatcher so the views are touched on
					// the main thread, whatever thread reports the error.
					CoroutineScope(Dispatchers.Main).launch {
						showDallanexKeyCard()
					}
				}
			}
		})
	}

	/**
	 * All three conditions must hold: the location permission from BaseUtil is granted, Bluetooth
	 * is on or absent, and the GPS provider is enabled or no LocationManager exists. For example,
	 * with the permission granted but Bluetooth off, the result is false, and a snackbar is shown
	 * only if showMessage is true.
	 */
	private fun checkPermission(showMessage: Boolean): Boolean {
		return if (
			ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission())
			== PackageManager.PERMISSION_GRANTED
			&& (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == true)
			&& (locationService == null || locationService.isProviderEnabled(LocationManager.GPS_PROVIDER))
		) {
			true
		} else {
			if (showMessage) {
				val bleErrorMsg = context.resources.getString(R.string.salto_permission_error)
				SnackbarUtil.displaySnackbar(tvDallanexLoading, bleErrorMsg)
			}
			false
		}
	}

	fun getDallanexCurrentDisplayableStatus(): String? {
		// Returns null when the label view is missing from the layout.
		return tvDallanexLoading?.text?.toString()
	}

	private fun initiateDallanexSetup() {
		// The && binds tighter than ||, so INIT_BLE takes this branch even when the user is not
		// logged in.
		if (DallanexHelper.getInstance(context.applicationContext).dallanexState == "LOGGED_IN_SUCCESS" && DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn
			|| DallanexHelper.getInstance(context.applicationContext).dallanexState == "INIT_BLE" ) {
			mkaViewModel?.apply {
				// Both permission flags are reset to false before initMobileKeyRequirements runs,
				// so the requirement checks start from a not-granted state.
				observeOnHasLocationPermission().postValue(false)
				observeOnHasBLEPermission().postValue(false)
				initMobileKeyRequirements()
			}
		} else {
			DallanexHelper.getInstance(context.applicationContext).initDallanexIntegration()
			showDallanexUserAuthorizing()
		}
	}

	private fun openLock() {
		// If the helper reports no login, the label keeps whatever it showed before.
		if (DallanexHelper.getInstance(context.applicationContext).isUserLoggedIn) {
			// Undoes the bold blue style that setLoadingTextFont applies to status messages.
			tvDallanexLoading?.setTypeface(null, Typeface.NORMAL)
			tvDallanexLoading?.setTextColor(ContextCompat.getColor(context, R.color.black))
			// dallanexPosition is zero-based and the label is one-based. For example, position 0
			// shows the key string followed by " 1".
			tvDallanexLoading?.text = context.resources.getString(R.string.key) + " " + (dallanexPosition + 1)
			tvDallanexLoading?.tag = "TAG_KEY_NAME"
			tvDallanexLoading?.visible()
			pbDallanexLoading?.gone()
		}
	}

	/**
	 * Counterpart to addDallanexLockListener. It unregisters the reader callback held by the
	 * shared helper.
	 */
	fun removeDallanexLockListener() {
		DallanexHelper.getInstance(context.applicationContext).unregisterReaderCallback()
	}

	/**
	 * The label is not refreshed here. The new position shows only the next time openLock runs.
	 */
	fun setDallanexPosition(position: Int) {
		dallanexPosition = position
	}

	fun setLoadingTextFont() {
		tvDallanexLoading?.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue))
		tvDallanexLoading?.setTypeface(ViewUtil.getFontTypeFace(context, "roboto_bold.ttf"))
	}

	/**
	 * Ends with the open-lock text and the "open_lock" tag, with the progress bar hidden.
	 */
	private fun showDallanexKeyCard() {
		setLoadingTextFont()
		tvDallanexLoading?.text = context.getString(R.string.dallanex_key_access_card)
		val open_lock = context.resources.getString(R.string.open_lock)
		setLoadingTextFont()
		tvDallanexLoading?.text = open_lock
		tvDallanexLoading?.tag = "open_lock"
		tvDallanexLoading?.visible()
		pbDallanexLoading?.gone()
	}

	/**
	 * Shows the spinner together with the authorising text. The next state change replaces both.
	 */
	private fun showDallanexUserAuthorizing() {
		setLoadingTextFont()
		tvDallanexLoading?.text = Utils.getStringWithEllipsize(context, R.string.dallanex_authorizing_user)
		tvDallanexLoading?.visible()
		pbDallanexLoading?.visible()
		tvDallanexLoading?.tag = "TAG_AUTHORISING_USER"
	}

	/**
	 * Used for both registration progress and BLE start-up, so the registering text also covers
	 * the BLE start.
	 */
	private fun showLoading() {
		setLoadingTextFont()
		tvDallanexLoading?.text = Utils.getStringWithEllipsize(context, R.string.dallanex_registering_user)
		tvDallanexLoading?.visible()
		pbDallanexLoading?.visible()
		tvDallanexLoading?.tag = "TAG_REGISTERING_USER"
	}

	/**
	 * Leaves the label visible with the retry text and the "retry" tag, and the spinner hidden.
	 */
	private fun showRetryOption() {
		setLoadingTextFont()
		tvDallanexLoading?.gone()
		pbDallanexLoading?.gone()
		tvDallanexLoading?.text = context.getString(R.string.common_retry)
		tvDallanexLoading?.visible()
		tvDallanexLoading?.tag = "retry"
	}
}
