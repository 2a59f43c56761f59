/*
 * Runs the three server calls of Plaid linking in viewModelScope and publishes each one's Loading
 * and final Result through read-only LiveData. Each call first sets Loading on the main thread,
 * then runs the request on Dispatchers.IO and sets the Result that extractValue returns, back on
 * the main thread. The calls do not chain to each other; the screen starts the next one when a
 * result arrives. This class never reads publicToken or linkMetadata itself; its callers set and
 * read them.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.login.repository.extractValue
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.LinkTokenResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.util.data.DataManager
import com.plaid.link.result.LinkSuccessMetadata
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The Plaid steps of the bank-account list: a link token to open Link with, the exchange of the
 * public token Link gave for the gateway's processor token, and adding the account with it. The
 * public token and Link's metadata are kept here for the add step.
 */
@HiltViewModel
class BankAccountListViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager
) : ViewModel() {

    /**
     * Held in the ViewModel so they outlive a configuration change between the Link result and the
     * add step.
     */
    var publicToken: String? = null
    var linkMetadata: LinkSuccessMetadata? = null

    /**
     * A private mutable LiveData behind a read-only getter, so only this class posts results.
     */
    private val mutableLinkTokenEvent = MutableLiveData<Result<LinkTokenResponse>>()
    val linkTokenEvent: LiveData<Result<LinkTokenResponse>> get() = mutableLinkTokenEvent

    private val mutableVerifyBankAccountEvent = MutableLiveData<Result<VerificationBankAccountResponse>>()
    val verifyBankAccountEvent: LiveData<Result<VerificationBankAccountResponse>> get() = mutableVerifyBankAccountEvent

    private val mutableAddNewBankAccountEvent = MutableLiveData<Result<AddNewBankAccountResponse>>()
    val addNewBankAccountEvent: LiveData<Result<AddNewBankAccountResponse>> get() = mutableAddNewBankAccountEvent

    /**
     * Calling again before the first call finishes starts a second coroutine, and whichever
     * finishes last sets the final value.
     */
    fun fetchLinkToken(packageName: String) {
        viewModelScope.launch {
            // Loading is set first so the observer can show progress before the request runs.
            mutableLinkTokenEvent.value = Result.Loading
            // Only the request runs on the IO dispatcher; the assignment happens back on
            // viewModelScope's main thread.
            mutableLinkTokenEvent.value = withContext(Dispatchers.IO) {
                serverResidentAPI.createPlaidLinkToken(packageName).extractValue()
            }
        }
    }

    fun verifyBankAccount(request: VerifyBankRequest) {
        viewModelScope.launch {
            mutableVerifyBankAccountEvent.value = Result.Loading
            mutableVerifyBankAccountEvent.value = withContext(Dispatchers.IO) {
                serverResidentAPI.verifyPlaidBankAccount(request).extractValue()
            }
        }
    }

    fun addNewBankAccount(request: AddNewBankAccountRequest) {
        viewModelScope.launch {
            mutableAddNewBankAccountEvent.value = Result.Loading
            mutableAddNewBankAccountEvent.value = withContext(Dispatchers.IO) {
                // The property and user ids are read from DataManager when the call runs, not when
                // the ViewModel is created.
                serverResidentAPI.addNewBankAccount(dataManager.propertyId, dataManager.userId, request).extractValue()
            }
        }
    }
}
