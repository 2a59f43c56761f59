/*
 * Fetches the Stripe public key through the repository, and checks whether the Stripe SDK's
 * PaymentConfiguration has been set up. The key fetch uses the Loading-then-result LiveData
 * pattern. The configuration check runs synchronously and changes no state.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository
import com.stripe.android.PaymentConfiguration

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class StripeViewModel @Inject constructor(private val repo: IPaymentRepository) : ViewModel() {
    private val mutableStripePublicKeyLiveData = MutableLiveData<Result<GetPublicKeyResponse>>()
    val stripePublicKeyLiveData: LiveData<Result<GetPublicKeyResponse>> get() = mutableStripePublicKeyLiveData
    /**
     * Passing false skips Loading, so observers keep the previous value until the new key or an
     * error arrives.
     */
    fun getStripePublicKey(isShowLoading: Boolean = true) {
        viewModelScope.launch {
            try {
                if (isShowLoading)
                    mutableStripePublicKeyLiveData.value = Result.Loading
                mutableStripePublicKeyLiveData.value = repo.getStripePublicKey()
            } catch (e: Exception) {
                mutableStripePublicKeyLiveData.value = Result.Error(e)
            }
        }
    }

    /**
     * PaymentConfiguration.getInstance throws IllegalStateException if the SDK has not been
     * initialized, and that case maps to false. This method only reports the state and never
     * initializes anything. Any other exception propagates to the caller.
     */
    fun isPaymentConfigurationInitialized(context: Context): Boolean {
        try {
            PaymentConfiguration.getInstance(context)
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
