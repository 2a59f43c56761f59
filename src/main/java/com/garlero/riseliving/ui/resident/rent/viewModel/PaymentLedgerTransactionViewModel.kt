/*
 * Wraps the transaction, ledger and balance reads as LiveData. Each request's callback sets one
 * value, and a null or failed answer becomes an empty response object with its error field set.
 * getTransactions and getLedgerEntries return a new LiveData per call, while the balance uses one
 * shared LiveData that every requestLedgerBalance updates, so observers of getLedgerBalance see
 * each refresh.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.TransactionHistoryResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The resident's payment history and ledger, page by page, and the ledger balance. Dates bound the
 * entries when they are not empty. A failed request answers an object whose error is set.
 */
class PaymentLedgerTransactionViewModel : ViewModel() {

    /**
     * The single LiveData behind getLedgerBalance, kept across requests so one observer receives
     * every refresh.
     */
    private val ledgerBalance = MutableLiveData<GetLedgerBalanceResponse>()

    /** One page of payment transactions. */
    fun getTransactions(page: Int, fromDate: String, toDate: String): LiveData<TransactionHistoryResponse>? {
        val liveData = MutableLiveData<TransactionHistoryResponse>()
        // Empty date strings are sent as null. For example, "" and "" request an unbounded range,
        // while "2" and "" bound only the start.
        val call = App.serverResidentAPI.getTransactions(
            App.dataManager.propertyId, App.dataManager.userId, page, fromDate.ifEmpty { null }, toDate.ifEmpty { null }
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<TransactionHistoryResponse> {
            override fun onResponse(response: TransactionHistoryResponse?) {
                // This response type carries its error in err, not errorMessage, so callers must
                // read err to detect a failure.
                liveData.value = response ?: TransactionHistoryResponse().apply {
                    err = App.context.getString(R.string.common_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<TransactionHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = TransactionHistoryResponse().apply {
                    err = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                }
            }
        })
        return liveData
    }

    /** One page of ledger entries; ledgerBalance is the running balance the previous page ended on. */
    fun getLedgerEntries(numberOfPages: Int, fromDate: String, toDate: String, ledgerBalance: Float): LiveData<GetLedgerResponse>? {
        val liveData = MutableLiveData<GetLedgerResponse>()
        // ledgerBalance is sent with the request unchanged; the server uses it for this page.
        val call = App.serverResidentAPI.getLedgers(
            App.dataManager.propertyId, App.dataManager.userId, numberOfPages,
            fromDate.ifEmpty { null }, toDate.ifEmpty { null }, ledgerBalance
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerResponse> {
            override fun onResponse(response: GetLedgerResponse?) {
                // A null body still produces an object whose errorMessage holds the generic text.
                liveData.value = response ?: GetLedgerResponse().apply {
                    errorMessage = App.context.getString(R.string.common_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<GetLedgerResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The server's message is preferred over the generic text.
                liveData.value = GetLedgerResponse().apply {
                    errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                }
            }
        })
        return liveData
    }

    /** The ledger balance; it is requested now, and again by each requestLedgerBalance. */
    fun getLedgerBalance(): LiveData<GetLedgerBalanceResponse>? {
        // Each call starts a request and returns the same LiveData, so observing it twice does not
        // create two sources.
        requestLedgerBalance()
        return ledgerBalance
    }

    /**
     * Refreshes the shared balance without returning anything; callers that need the result must
     * already observe getLedgerBalance.
     */
    fun requestLedgerBalance() {
        val call = App.serverResidentAPI.getUserLedgerBalance(App.dataManager.propertyId, App.dataManager.userId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerBalanceResponse> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
                ledgerBalance.value = response ?: GetLedgerBalanceResponse().apply {
                    errorMessage = App.context.getString(R.string.common_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A failure replaces the last good balance with an object carrying only
                // errorMessage.
                ledgerBalance.value = GetLedgerBalanceResponse().apply {
                    errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong)
                }
            }
        })
    }
}
