/*
 * Binds one RecyclerView row to the HID mobile credential setup and shows its progress. At
 * construction it reads the shared HidHelper state and the DataManager flags to pick a starting
 * screen, and starts the matching HidHelper step. It then observes HidViewModel state strings and
 * key lists to switch between loading, retry and reset views. The action button's tag decides what
 * a click does, so each place that shows the button also sets its tag. setHidKeyInformation fills
 * in key details, and a permission LiveData from MkaViewModel restarts scanning once permission,
 * Bluetooth and GPS allow it.
 */
package com.garlero.riseliving.ui.resident.automation.hid.view

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * hidViewModel is used only during construction: it is handed to the HidHelper singleton and its
 * LiveData are observed against lifecycleOwner, so those observers follow that owner's lifecycle,
 * not this holder's.
 */
class HidViewHolder(
    val context: Context,
    itemView: View,
    val dataManager: DataManager,
    hidViewModel: HidViewModel,
    val mkaViewModel: MkaViewModel,
    val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up with safe casts, so a layout without one of these ids leaves the field
     * null, and every use goes through a null-safe call.
     */
    private val pbHidLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    private val tvHidLoading: TextView? = itemView.findViewById<View>(R.id.tvLoadingInfo) as? TextView
    private val tvHidAction: TextView? = itemView.findViewById<View>(R.id.tvLogin) as? TextView
    private val tvKeyOrderNumber: TextView? = itemView.findViewById<View>(R.id.tvKeyOrderNumber) as? TextView
    private val tvExpirationDate: TextView? = itemView.findViewById<View>(R.id.tvExpirationDate) as? TextView
    private val tvMobileId: TextView? = itemView.findViewById<View>(R.id.tvMobileId) as? TextView
    private val tvCardCode: TextView? = itemView.findViewById<View>(R.id.tvCardCode) as? TextView
    private val clHidKeysInfo: ConstraintLayout? = itemView.findViewById<View>(R.id.clKeyInfo) as? ConstraintLayout
    private val locationService: LocationManager? =
        itemView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager


    /**
     * Lazy, so the Bluetooth service is first requested when checkPermission runs; it is null when
     * the device gives no BluetoothManager or no adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.adapter
    }

    init {
        val ivLoadingLogo: ImageView? = itemView.findViewById<View>(R.id.ivLogo) as? ImageView
        (tvHidAction?.background as? GradientDrawable)?.apply {
            // mutate() gives this button its own drawable state, so changing the corner radius
            // does not alter other views that share the same background resource.
            mutate()
            cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp).toFloat()
        }
        ivLoadingLogo?.setImageResource(R.drawable.seos)
        // Hands the view model to the shared helper before any helper step below is started.
        HidHelper.getInstance(context).updateHidViewModel(hidViewModel)
        tvHidAction?.setOnClickListener {
            // Only the exact tag "reset" resets the card; a null tag, "retry" or "invitation_code"
            // all start scanning.
            when (tvHidAction.tag?.toString()) {
                "reset" -> HidHelper.getInstance(context).resetCard()
                else -> HidHelper.getInstance(context).startScanning()
            }
        }
        // Order matters: an in-progress helper state wins over the stored flags. For example, with
        // an invitation code stored and no endpoint, endpoint setup runs even if the card is also
        // marked revoked, because that branch is checked first.
        if (HidHelper.getInstance(context).getHidState() == "RESET_PROGRESS") {
            showHidCardReset()
        } else if (HidHelper.getInstance(context).getHidState() == "INVITATION_CODE_SETUP_PROGRESS"
        ) {
            showInvitationCodeProcess()
        } else if (HidHelper.getInstance(context).getHidState() == "END_POINT_SETUP_PROGRESS") {
            showEndPointSetupProcess()
        } else if (HidHelper.getInstance(context).getHidState() == "END_POINT_UPDATE_PROGRESS") {
            showLoading()
            tvHidLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
            // This resumes an interrupted endpoint update in the same way as the final else
            // branch.
            HidHelper.getInstance(context).updateEndpoint()

        } else if (!dataManager.hidInvitationCode.isNullOrEmpty() && !dataManager.isHidEndPointSetup) {
            showEndPointSetupProcess()
            HidHelper.getInstance(context).setupInvitationCode(dataManager.hidInvitationCode)
        }  else if(dataManager.isHidCardRevoked){
            showHidKeyRevokeReset()
        }else if (!dataManager.isHidEndPointSetup) {
            showInvitationCodeProcess()
            HidHelper.getInstance(context).getHidInvitationCode()

        } else if (dataManager.isHidEndPointSetup && !BaseUtil.checkConnection(context)) {
            // The offline branch changes no view, so the row keeps its layout's default look.
            HidHelper.getInstance(context).getOfflineCredential()
        }
        else {
            showLoading()
            tvHidLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)
            HidHelper.getInstance(context).updateEndpoint()
        }
        // The observed strings carry an "HID_" prefix, unlike the getHidState values checked
        // above, and any unmatched string is ignored.
        hidViewModel.observeOnHidState().observe(lifecycleOwner) {hidState->
            Timber.d("observeOnHidState, hidState: $hidState")
            when(hidState) {
                "HID_INVITATION_CODE_SETUP_PROGRESS" -> {
                    showInvitationCodeProcess()
                }

                "HID_INVITATION_CODE_SETUP_SUCCESS" -> {
                    showEndPointSetupProcess()
                }

                "HID_END_POINT_SETUP_ERROR" -> {
                    // The stored HID data is cleared before retry is offered; because the tag
                    // "invitation_code" is not "reset", the next click calls startScanning.
                    dataManager.resetHidData()
                    showRetryOption()
                    tvHidAction?.tag = "invitation_code"
                }

                "HID_INVITATION_CODE_SETUP_ERROR" -> {
                    showRetryOption()
                    tvHidAction?.tag = "invitation_code"
                }

                "HID_RESETTING_PROGRESS" -> {
                    showHidCardReset()
                }

                "HID_END_POINT_SETUP_SUCCESS" -> {
                    // Success only shows loading; key details appear later when
                    // setHidKeyInformation is called.
                    showLoading()
                    tvHidLoading?.text = itemView.context.getString(R.string.mka_getting_card_info)

                }

                "HID_END_POINT_UPDATE_ERROR" -> {
                    showRetryOption()
                }
                "HID_REVOKE_SUCCESS" ->{
                    showHidKeyRevokeReset()
                    // postValue hands false to the mobile key setup LiveData, and observers
                    // receive it on the main thread after this returns.
                    mkaViewModel.observeOnMobileKeySetup()
                        .postValue(false)
                }
                else ->{
                }
            }
        }
        hidViewModel.observeOnHidKeysList()?.observe(lifecycleOwner) { keysList ->
            if (keysList.isNullOrEmpty()) {
                // The hide-then-show of tvHidLoading leaves it visible with the generation
                // message, with the spinner hidden and a retry button.
                tvHidLoading?.gone()
                pbHidLoading?.gone()
                tvHidLoading?.apply {
                    text =
                        itemView.context.getString(R.string.access_key_generation_in_progress)
                    visible()
                }
                tvHidAction?.visible()
                tvHidAction?.text = itemView.context.getString(R.string.common_retry)
                tvHidAction?.tag = "retry"
            }
        }
        // The emitted isAllowed value is ignored; the conditions are checked again directly in
        // checkPermission.
        mkaViewModel.observeOnBluetoothLocationPermission()
            .observe(lifecycleOwner, Observer { isAllowed ->
                onBluetoothLocationPermissionChanges()
            })
    }

    private fun onBluetoothLocationPermissionChanges() {
        Timber.d("onBluetoothLocationPermissionChanges: ${checkPermission()}")
        if (checkPermission()) {
            if (clHidKeysInfo != null) {
                // Scanning restarts only when the key info panel is visible, which
                // setHidKeyInformation makes it, and the endpoint is already set up.
                if (clHidKeysInfo.isVisible() && dataManager.isHidEndPointSetup) {
                    HidHelper.getInstance(context).startScanning()
                }
            }
        }
    }
    /**
     * Returns true when location permission is granted and neither Bluetooth nor GPS reports being
     * off; because of "!= false", a null adapter or location manager counts as enabled.
     */
    fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                context,
                BaseUtil.locationPermission
            ) == PackageManager.PERMISSION_GRANTED
            && bluetoothAdapter?.isEnabled != false
            && locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false
        ) {
            true
        } else {
            false
        }
    }
    /**
     * Does nothing when origoMobileKey is null, so the loading views stay as they were.
     */
    fun setHidKeyInformation(mobileAccessKey: MobileAccessKey) {
        val mobileKey = mobileAccessKey.origoMobileKey
        mobileKey?.let {
            clHidKeysInfo?.bringToFront()
            clHidKeysInfo?.visible()
            tvHidLoading?.gone()
            pbHidLoading?.gone()
            tvCardCode?.text =
                if (!mobileKey.cardNumber.isNullOrEmpty()) mobileKey.cardNumber else context.resources.getString(
                    R.string.none
                )
            // At most the first 11 characters are kept; a null date throws and the expiry shows
            // "none".
            try {
                Timber.d("mobileKey.getEndDate().getTime(): " + mobileKey.endDate?.time)
                val date = DateUtils.getDateToFormat("MMM d yyyy", mobileKey.endDate?.time)
                tvExpirationDate?.text = date!!.take(11)
            } catch (e: Exception) {
                Timber.d("Exception: " + e.message)
                tvExpirationDate?.text = context.resources.getString(R.string.none)
            }
            // externalId is assigned as is, with no fallback like the card number or expiry.
            tvMobileId?.text = mobileKey.externalId
        }
    }

    fun setKeyCardNumber(position: Int) {
        // position is zero-based and shown one-based, so position 0 is shown as key number 1.
        tvKeyOrderNumber?.text = String.format(
            context.getString(R.string.mka_key_number),
            position + 1
        )
    }

    /**
     * Callers rely on showLoading first to hide the action button; only the message text differs.
     */
    fun showEndPointSetupProcess() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_setting_up_endpoint)

    }

     fun showHidCardReset() {
        showLoading()
        tvHidLoading?.text = itemView.context.getString(R.string.mka_setting_up)

    }
    /**
     * Sets the tag "reset", so the next button click calls resetCard instead of startScanning.
     */
    fun showHidKeyRevokeReset() {
        pbHidLoading?.gone()
        tvHidLoading?.visible()
        tvHidLoading?.text =  itemView.context.getString(R.string.common_support_reset_mobile_credential)
        tvHidAction?.visible()
        tvHidAction?.text =  itemView.context.getString(R.string.common_reset)
        tvHidAction?.tag =  "reset"
    }

    fun showInvitationCodeProcess() {
        showLoading()
        tvHidLoading?.text =  itemView.context.getString(R.string.mka_creating_virtual_key_card)
    }

    /**
     * Sets generic text that most callers overwrite right away; hiding the button keeps a step
     * from being started twice while one runs.
     */
    fun showLoading() {
        tvHidLoading?.text =  itemView.context.getString(R.string.salto_setting_up)
        tvHidLoading?.visible()
        pbHidLoading?.visible()
        tvHidAction?.gone()
    }

    /**
     * tvHidLoading is hidden and then shown again, so it ends visible with the failure text; the
     * "retry" tag sends the next click to startScanning.
     */
    fun showRetryOption() {
        tvHidLoading?.gone()
        pbHidLoading?.gone()
        tvHidLoading?.text =  itemView.context.getString(R.string.operation_failed_try_again)
        tvHidLoading?.visible()
        tvHidAction?.visible()
        tvHidAction?.text =  itemView.context.getString(R.string.common_retry)
        tvHidAction?.tag =  "retry"
    }
}
