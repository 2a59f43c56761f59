/*
 * Wraps three server reads as LiveData. Each enqueues one retrying request whose callback sets the
 * value once; a null or failed answer becomes an object or Result that carries an error message,
 * so observers always get a value. The list methods create a new LiveData per call, while
 * paymentSource is built once.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The resident's saved bank accounts and cards, and the property's payment sources. Each answer
 * arrives once per request; a failed request answers an object whose errorMessage is set.
 */
class BankAccountViewModel : ViewModel() {

    /** The property's ACH and card payment sources, loaded when first observed. */
    val paymentSource: LiveData<GetPaymentSourcesResponse>? by lazy {
        // The request starts the first time the property is read, not when it is observed. Later
        // reads return the same LiveData and do not request again.
        val liveData = MutableLiveData<GetPaymentSourcesResponse>()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPaymentSources(), object : OnCallbackListener<GetPaymentSourcesResponse> {
            override fun onResponse(response: GetPaymentSourcesResponse?) {
                // A null body still yields an object, with the generic message in errorMessage, so
                // callers must check errorMessage and not only for null.
                liveData.value = response ?: GetPaymentSourcesResponse().apply {
                    errorMessage = App.context.getString(R.string.common_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<GetPaymentSourcesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = GetPaymentSourcesResponse().apply {
                    // The server's message is preferred over the generic text.
                    errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                }
            }
        })
        liveData
    }

    /** The accounts and cards saved for one payment source (the gateway type). */
    fun getBankAccountList(type: Int?): LiveData<BankAccountList>? {
        // Each call makes a new LiveData and request. Callers must observe the one returned;
        // earlier LiveData objects are not updated.
        val liveData = MutableLiveData<BankAccountList>()
        // type is passed through as given and may be null.
        val call = App.serverResidentAPI.getBankAccountList(App.dataManager.propertyId, App.dataManager.userId, type)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                liveData.value = response ?: BankAccountList().apply {
                    errorMessage = App.context.getString(R.string.common_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<BankAccountList>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = BankAccountList().apply {
                    errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                }
            }
        })
        return liveData
    }

    /** The same list as a Result: Loading first, then Success, or Failure with the error message. */
    fun getBankAccountListResult(type: Int?): LiveData<com.garlero.riseliving.models.common.Result<BankAccountList>> {
        // Starting at Loading lets an observer show progress before the answer arrives.
        val liveData = MutableLiveData<com.garlero.riseliving.models.common.Result<BankAccountList>>(
            com.garlero.riseliving.models.common.Result.Loading
        )
        val call = App.serverResidentAPI.getBankAccountList(App.dataManager.propertyId, App.dataManager.userId, type)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                // A null body becomes an Error with the generic text instead of a Success with no
                // data.
                liveData.value = if (response != null) com.garlero.riseliving.models.common.Result.Success(response)
                else com.garlero.riseliving.models.common.Result.Error(App.context.getString(R.string.common_something_went_wrong))
            }

            override fun onFailure(call: Call<BankAccountList>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = com.garlero.riseliving.models.common.Result.Error(
                    errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                )
            }
        })
        return liveData
    }
}
