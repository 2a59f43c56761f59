/*
 * Serves either as a card input's after-text-changed listener or as a mapper from a mobile-key API
 * response to a Resource in a MutableLiveData. target is cast to the card widget or to the
 * LiveData to match the role.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey
import com.sollarix.core.service.response.SaltoSvnMobileKeyResponse
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.StripeEditText

class MobileKeyLambda(
    private val target: Any
) : StripeEditText.AfterTextChangedListener,
    Function<ApiResponse<SaltoSvnMobileKeyResponse>, MutableLiveData<Resource<SaltoSvnMobileKey>>> {

    override fun onTextChanged(s: String) {
        val widget = target as CardInputWidget
        // The postal-complete callback fires only when the postal field is enabled and holds a
        // valid postal code, and only if a card input listener is set.
        widget.postalCodeEditText.takeIf { it.isEnabled && it.hasValidPostal() }
            ?.let { widget.cardInputListener?.onPostalCodeComplete() }
    }


    override fun apply(apiResponse: ApiResponse<SaltoSvnMobileKeyResponse>): MutableLiveData<Resource<SaltoSvnMobileKey>> {
        val liveData = target as MutableLiveData<Resource<SaltoSvnMobileKey>>
        // A success uses postValue, so its value arrives later on the main thread, while an error
        // is set at once with setValue, which requires the main thread. Any other response leaves
        // the LiveData unchanged.
        if (apiResponse is ApiSuccess) {
            liveData.postValue(Resource.success(SaltoSvnMobileKey(apiResponse.data)))
        } else if (apiResponse is ApiError) {
            liveData.value =
                Resource.error(apiResponse.message, null, apiResponse.errorCode)
        }
        return liveData
    }
}
