/*
 * Moves the user profile screen through loading, then either opens the returned payment address in
 * the web view helper or shows an error dialog.
 */
package com.garlero.riseliving.ui.common.userProfile

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse

/** Opens the Bilt payment page whose address the payment view model loaded. */
class BiltPaymentInfoObserver(private val fragment: UserProfileFragment) : Observer<Result<BiltPaymentUrlResponse>> {
    override fun onChanged(value: Result<BiltPaymentUrlResponse>) {
        fragment.apply {
            when (value) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    // Nothing opens when the fragment has no context. A missing URL in the
                    // response is passed on as null.
                    context?.let { WebViewHelper.openWebUrl(it, value.data.biltUrlData?.url) }
                }
                is Result.Failure -> {
                    hideProgress()
                    // Falls back to a generic message when the exception has none.
                    showDialogAlert(value.exception.message ?: getString(R.string.common_something_went_wrong), "")
                }
            }
        }
    }
}
