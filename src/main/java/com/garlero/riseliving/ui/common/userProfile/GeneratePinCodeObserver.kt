/*
 * Handles the outcome of a package PIN request for the profile screen.
 */
package com.garlero.riseliving.ui.common.userProfile

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.user.PackagePinCodeResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.splitPincode
import com.garlero.riseliving.visible

/**
 * Shows a new package PIN on the profile and keeps it encrypted; the user is told only when they
 * asked for it (isShowResetPinCodeMsg).
 */
class GeneratePinCodeObserver(private val fragment: UserProfileFragment) : Observer<Result<PackagePinCodeResponse>> {
    override fun onChanged(value: Result<PackagePinCodeResponse>) {
        fragment.apply {
            when (value) {
                is Result.Loading -> if (isShowResetPinCodeMsg) showProgress()
                is Result.Success -> {
                    hideProgress()
                    val pin = value.data.data?.packagesPinCode
                    // The PIN is stored and shown only when splitting it gives at least three
                    // groups. Otherwise the views and the stored PIN stay as they were.
                    val split = pin?.splitPincode(2)
                    if (pin != null && split != null && split.size >= 3) {
                        // The PIN is kept in two places: in the fragment's companion state, and
                        // encrypted through TokenHelper with the data manager.
                        UserProfileFragment.updatePackagePinCode(pin)
                        TokenHelper.encryptPackagePinCodeData(pin, dataManager)
                        // The generate link gives way to the PIN label, the PIN value and the
                        // reset link.
                        binding.tvGeneratePinCode.gone()
                        binding.tvUniquePinCodeLabel.visible()
                        binding.tvUniquePinCode.visible()
                        binding.tvResetPinCode.visible()
                        // Only the first three groups are displayed, separated by single spaces.
                        binding.tvUniquePinCode.text = split[0] + " " + split[1] + " " + split[2]
                        if (isShowResetPinCodeMsg) {
                            displayMessage(value.data.message ?: getString(R.string.user_profile_pin_reset))
                        }
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    // A failure the user did not ask for closes progress without any message.
                    if (isShowResetPinCodeMsg) {
                        showDialogAlert(value.exception.message ?: getString(R.string.common_something_went_wrong), "")
                    }
                }
            }
        }
    }
}
