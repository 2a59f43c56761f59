/*
 * Shows one VingCard mobile key row and drives its setup steps through the shared VingCardHelper
 * singleton. When the holder is built, init points the helper at the given view model. It then
 * reads the helper's stored state and the DataManager flags to pick which step to show, and in
 * several cases to start. Progress comes back as state strings on the view model's LiveData, and
 * the observer maps each one to a show* method. Error and reset screens store a tag on the action
 * text view, and the click listener reads that tag to choose which helper call a tap repeats.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.view

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.showVingCardMarkerDialog
import com.garlero.riseliving.startOrRequestLocation
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import timber.log.Timber

class VingCardViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    vingCardViewModel: VingCardViewModel,
    val mkaViewModel: MkaViewModel,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up lazily, on the first permission check; stays null when the device reports no
     * Bluetooth manager or adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager
        bluetoothManager?.adapter
    }

    /**
     * Every view lookup is a safe cast, so a row layout lacking one of these ids leaves that field
     * null and the matching ?. updates are skipped.
     */
    val pbVingCardLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    val tvVingCardLoading: TextView? = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    val tvVingCardAction: TextView? = itemView.findViewById<View>(R.id.tvLogin) as? TextView
    val tvKeyOrderNumber: TextView? = itemView.findViewById<View>(R.id.tvKeyOrderNumber) as? TextView
    val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
    val tvMobileId: TextView? = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
    val tvCardCode: TextView? = itemView.findViewById<View>(R.id.tvCardCode) as? TextView
    val clVingCardKeysInfo: ConstraintLayout? = itemView.findViewById<View>(R.id.clKeyInfo) as? ConstraintLayout
    val locationService: android.location.LocationManager? = itemView.context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    /**
     * Set by setVingCardKeyInformation; while it is null, action taps take the setup branch of the
     * click listener and row taps do nothing after the permission check.
     */
    var mobileAccessKey: MobileAccessKey? = null

    /**
     * position is zero-based, so the adapter item at position 0 is labelled as key 1.
     */
    fun setKeyCardNumber(position: Int) {
        tvKeyOrderNumber?.text = String.format(context.getString(R.string.mka_key_number), position + 1)
    }

    /**
     * Returns false when the location permission is missing, or when an adapter exists and
     * Bluetooth is off. A device with no adapter passes the Bluetooth step. With no location
     * service the GPS check is skipped, so only the permission check decides.
     */
    fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
            false
        } else if (bluetoothAdapter != null && !bluetoothAdapter!!.isEnabled) {
            false
        } else locationService == null || locationService.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }

    /**
     * Stores the key for the click listeners, then fills the info panel only when the key carries
     * a mobileKey; otherwise the panel and texts keep what they showed before.
     */
    fun setVingCardKeyInformation(mobileAccessKey: MobileAccessKey) {
        this.mobileAccessKey = mobileAccessKey
        val mobileKey = mobileAccessKey.mobileKey
        if (mobileKey != null) {
            clVingCardKeysInfo?.bringToFront()
            clVingCardKeysInfo?.visible()
            // A null or empty card number shows the "none" string instead.
            tvCardCode?.text = if (mobileKey.cardNumber != null && !mobileKey.cardNumber.isEmpty()) mobileKey.cardNumber else context.resources.getString(
                R.string.none
            )

            // Any failure here is caught and the date falls back to "none". Examples are a null
            // formatted string, where the !! throws, or a result shorter than six characters,
            // where substring throws.
            try {
                Timber.d("mobileKey.getEndDate().getTime(): " + mobileKey.endDate?.time.toString())
                val dateToFormat = DateUtils.getDateToFormat("MMM d yyyy", mobileKey.endDate?.time)
                tvExpirationDate?.text =
                    dateToFormat!!.substring(0, 6) + dateToFormat.substring(6)
            } catch (e: Exception) {
                Timber.d("Exception: " + e.message)
                tvExpirationDate?.text = context.getString(R.string.none)
            }
            tvMobileId?.text = mobileKey.externalId
        }
    }

    fun showEndPointSetupProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_setting_up_endpoint)
    }

    fun showInvitationCodeProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(
            R.string.mka_creating_virtual_key_card
        )
    }

    /**
     * Resets the message to a generic text; the wrappers below call this first and then overwrite
     * the text with their own step.
     */
    fun showLoading() {
        tvVingCardLoading?.text = itemView.context.getString(R.string.salto_setting_up)
        tvVingCardLoading?.visible()
        pbVingCardLoading?.visible()
        tvVingCardAction?.gone()
    }

    /**
     * Leaves the progress bar hidden and the message visible, and tags the button "retry". The
     * private error helpers call this and then replace the tag with their own step, so a tap
     * repeats that step. A plain "retry" tag sends taps to the setup branch of the click listener.
     */
    fun showRetryOption() {
        tvVingCardLoading?.gone()
        pbVingCardLoading?.gone()
        tvVingCardLoading?.text = itemView.context.getString(R.string.operation_failed_try_again)
        tvVingCardLoading?.visible()
        tvVingCardAction?.visible()
        tvVingCardAction?.text = itemView.context.getString(R.string.common_retry)
        tvVingCardAction?.tag = "retry"
    }

    fun showSaveCredentialsProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_save_card_info)
    }

    /**
     * Shown after a revoke succeeds or when DataManager reports the key as revoked; the "reset"
     * tag makes a later tap call resetVingCardCredentials when a key is set.
     */
    fun showVingCardKeyRevokeReset() {
        pbVingCardLoading?.gone()
        tvVingCardLoading?.visible()
        tvVingCardLoading?.text = itemView.context.getString(
            R.string.common_support_reset_mobile_credential
        )
        tvVingCardAction?.visible()
        tvVingCardAction?.text = itemView.context.getString(R.string.common_reset)
        tvVingCardAction?.tag = "reset"
    }

    fun showVingCardReset() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_setting_up)
    }

    fun showVingCardRevoking() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_revoking)
    }

    private fun showGetVingCardInfoProcess() {
        showLoading()
        tvVingCardLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
    }

    private fun showInvitationCodeError() {
        showRetryOption()
        tvVingCardAction?.tag = "invitation_code"
    }

    private fun showVingCardRevokeError() {
        showRetryOption()
        tvVingCardAction?.tag = "revoke"
    }

    private fun showVingCardSaveCredentialsError() {
        showRetryOption()
        tvVingCardAction?.tag = "save_card"
    }

    // Starts scanning once permissions are granted while the key info is shown
    fun onBluetoothLocationPermissionChanges() {
        Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission()}")
        // Runs on every value from the permission LiveData registered in init, so it can fire many
        // times; the endpoint check keeps scanning from starting before setup has finished.
        if (checkPermission()) {
            if (clVingCardKeysInfo != null && clVingCardKeysInfo.isVisible() && dataManager.isVingCardEndPointSetup()) {
                VingCardHelper.getInstance(context).startScanning()
            }
        }
    }

    init {
        val ivLogo = itemView.findViewById<View>(R.id.ivLogo) as? ImageView
        val drawable = tvVingCardAction?.background as? GradientDrawable
        // mutate gives this view its own drawable state, so changing the corner radius does not
        // change other views that share the same background resource.
        drawable?.mutate()
        drawable?.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        ivLogo?.setImageResource(R.drawable.seos)

        // Points the shared helper at this holder's view model before any helper call below, so
        // the states it posts reach the observer registered further down.
        VingCardHelper.getInstance(context).updateVingcardViewModel(vingCardViewModel)
        tvVingCardAction?.setOnClickListener {
            // With a key set and a specific tag, the tag picks the step to repeat. A "retry" tag,
            // or no key, falls to the else branch, which restarts setup from where DataManager
            // says it stopped.
            if (mobileAccessKey != null && tvVingCardAction?.tag != "retry") {
                if (checkPermission()) {
                    when (tvVingCardAction?.tag) {
                        "invitation_code" -> {
                            VingCardHelper.getInstance(context).getVingCardInvitationCode()
                        }
                        "save_card" -> {
                            VingCardHelper.getInstance(context).saveVingCardCredentials()
                        }
                        "reset" -> {
                            VingCardHelper.getInstance(context).resetVingCardCredentials()
                        }
                        "revoke" -> {
                            // In both branches a revoke is followed by
                            // resetVingCardInvitationCode, in that order.
                            VingCardHelper.getInstance(context).revokeKey()
                            VingCardHelper.getInstance(context).resetVingCardInvitationCode()
                        }
                    }
                } else {
                    (context as Activity).startOrRequestLocation(10)
                }
            } else {
                if (checkPermission()) {
                    when {
                        // For example, a revoke error on a row with no key still carries the
                        // "revoke" tag, so the tap revokes again instead of running setup.
                        tvVingCardAction?.tag == "revoke" -> {
                            VingCardHelper.getInstance(context).revokeKey()
                            VingCardHelper.getInstance(context).resetVingCardInvitationCode()
                        }
                        // An endpoint that is already set up only needs an update; otherwise setup
                        // restarts from the stored invitation code.
                        dataManager.isVingCardEndPointSetup() -> {
                            VingCardHelper.getInstance(context).updateEndpoint()
                        }
                        else -> {
                            VingCardHelper.getInstance(context)
                                .setupInvitationCode(dataManager.getVingCardInvitationCode())
                        }
                    }
                } else {
                    (context as Activity).startOrRequestLocation(10)
                }
            }
        }

        // Row taps open the key dialog only when a key is set and permissions pass; a failed check
        // asks for location access even when no key is set.
        itemView.setOnClickListener(View.OnClickListener {
            if (checkPermission()) {
                if (mobileAccessKey != null) {
                    (context as FragmentActivity?)?.showVingCardMarkerDialog(mobileAccessKey)
                }
            } else {
                (context as Activity).startOrRequestLocation(10)
            }
        })

        Timber.d("VingCard, vingCardState: ${VingCardHelper.getInstance(context).getVingcardState()}")
        // Helper states take priority over stored flags. An operation already running in the
        // helper is only shown, except the endpoint update, which is issued again. Only when no
        // operation is running do the DataManager flags pick and start the next step.
        when {
            VingCardHelper.getInstance(context).getVingcardState() == "RESET_PROGRESS" -> {
                showVingCardReset()
            }
            VingCardHelper.getInstance(context).getVingcardState() == "REVOKE_PROGRESS" -> {
                showVingCardRevoking()
            }
            VingCardHelper.getInstance(context).getVingcardState() == "INVITATION_CODE_SETUP_PROGRESS" -> {
                showInvitationCodeProcess()
            }
            VingCardHelper.getInstance(context).getVingcardState() == "END_POINT_SETUP_PROGRESS" -> {
                showEndPointSetupProcess()
            }
            VingCardHelper.getInstance(context).getVingcardState() == "SAVE_CARD_CODE_PROGRESS" -> {
                showSaveCredentialsProcess()
            }
            VingCardHelper.getInstance(context).getVingcardState() == "END_POINT_UPDATE_PROGRESS" -> {
                showLoading()
                tvVingCardLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
                VingCardHelper.getInstance(context).updateEndpoint()
            }
            // Compared with true because the flag is nullable; null counts as not revoked here.
            dataManager.isVingCardKeyWasRevoked() == true -> {
                showVingCardKeyRevokeReset()
            }
            // An invitation code stored without a finished endpoint means setup stopped midway, so
            // it resumes from that code instead of fetching a new one.
            !dataManager.getVingCardInvitationCode().isNullOrEmpty() && !dataManager.isVingCardEndPointSetup()
                -> {
                showEndPointSetupProcess()
                VingCardHelper.getInstance(context)
                    .setupInvitationCode(dataManager.getVingCardInvitationCode())
            }
            !dataManager.isVingCardEndPointSetup() -> {
                showInvitationCodeProcess()
                VingCardHelper.getInstance(context).getVingCardInvitationCode()
            }
            else -> {
                // With the endpoint ready, unsaved credentials are handled first. Offline devices
                // then get the offline credential without any screen change, and online ones
                // refresh the endpoint.
                if (!dataManager.isVingCardCredentialsSaved()) {
                    VingCardHelper.getInstance(context).saveVingCardCredentials()
                    showSaveCredentialsProcess()
                } else if (dataManager.isVingCardEndPointSetup() && !BaseUtil.checkConnection(context)) {
                    VingCardHelper.getInstance(context).getOfflineCredential()
                } else {
                    showLoading()
                    tvVingCardLoading?.text = itemView.context.getString(
                        R.string.mka_getting_card_info
                    )
                    VingCardHelper.getInstance(context).updateEndpoint()
                }
            }
        }

        Timber.d("observeOnVingCardState, hasActiveObservers: ${vingCardViewModel.observeOnVingcardState().hasActiveObservers()}")
        // Drops observers tied to this lifecycleOwner before adding a new one, so another holder
        // bound with the same owner does not leave several holders reacting to each state. Removal
        // happens only while some observer is active.
        if (vingCardViewModel.observeOnVingcardState().hasActiveObservers()) {
            vingCardViewModel.observeOnVingcardState().removeObservers(lifecycleOwner)
        }
        vingCardViewModel.observeOnVingcardState().observe(lifecycleOwner) { vingCardState ->
            Timber.d("observeOnVingcardState, vingCardState: $vingCardState")
            if (vingCardState != null) {
                when (vingCardState) {
                    "VINGCARD_REVOKING_PROGRESS" -> {
                        showVingCardRevoking()
                    }
                    "VINGCARD_RESETTING_PROGRESS" -> {
                        showVingCardReset()
                    }
                    "VINGCARD_REVOKE_SUCCESS" -> {
                        // After a successful revoke, the mobile key setup flag is set to false on
                        // the MKA view model; postValue delivers it on the main thread later.
                        showVingCardKeyRevokeReset()
                        mkaViewModel.observeOnMobileKeySetup().postValue(false)
                    }
                    "VINGCARD_REVOKE_ERROR" -> {
                        showVingCardRevokeError()
                    }
                    "VINGCARD_INVITATION_CODE_SETUP_PROGRESS" -> {
                        showInvitationCodeProcess()
                    }
                    "VINGCARD_INVITATION_CODE_SETUP_SUCCESS" -> {
                        showEndPointSetupProcess()
                    }
                    "VINGCARD_INVITATION_CODE_SETUP_ERROR" -> {
                        showInvitationCodeError()
                    }
                    "VINGCARD_END_POINT_SETUP_ERROR" -> {
                        // Clears stored VingCard data, then tags the button "invitation_code", so
                        // a later tap with a key set asks for a new invitation code.
                        dataManager.resetVingCardData()
                        showInvitationCodeError()
                    }
                    "VINGCARD_SAVE_CARD_CODE_PROGRESS" -> {
                        // The progress text appears only when the endpoint is set up and the
                        // revoked flag is exactly false. A null flag skips it, and so does a
                        // revoked key whose reset screen must stay.
                        if (dataManager.isVingCardEndPointSetup() && dataManager.isVingCardKeyWasRevoked() == false) {
                            showSaveCredentialsProcess()
                        }
                    }
                    "VINGCARD_SAVE_CARD_CODE_ERROR" -> {
                        showVingCardSaveCredentialsError()
                    }
                    "VINGCARD_END_POINT_UPDATE_PROGRESS" -> {
                        // Same guard pattern: it needs saved credentials and a revoked flag of
                        // exactly false.
                        if (dataManager.isVingCardCredentialsSaved() && dataManager.isVingCardKeyWasRevoked() == false) {
                            showGetVingCardInfoProcess()
                        }
                    }
                    "VINGCARD_END_POINT_UPDATE_ERROR" -> {
                        showRetryOption()
                    }
                    else -> {}
                }
            }
        }

        vingCardViewModel.observeOnVingcardKeysList().observe(lifecycleOwner) {
        }

        // Each permission change re-runs the check and may start scanning through
        // onBluetoothLocationPermissionChanges.
        mkaViewModel.observeOnBluetoothLocationPermission().observe(lifecycleOwner) {
            onBluetoothLocationPermissionChanges()
        }
    }
}
