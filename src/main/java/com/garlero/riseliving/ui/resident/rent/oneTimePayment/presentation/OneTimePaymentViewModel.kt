/*
 * Loads the property's payment sources and then the resident's saved accounts, and turns them into
 * selectable card and bank rows plus view flags. fetchPaymentDetails stores the ACH and card
 * source values in App.dataManager before fetchBankAccountList reads the ACH one. It publishes the
 * raw list on bankListLiveData, and setCardAndBankAccountsData later builds the rows from such
 * data. selectedCardId and selectedBankId are the shared selection; a row tap through selectCard
 * or selectBankAccount sets one and empties the other, republishes both lists and emits a
 * processing-fee request. Every UI change goes through updateUIState, which copies the current
 * OneTimePaymentUIState.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.OneTimePaymentUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.ProcessingFeeData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call

/**
 * State of the one-time payment screen: the saved cards and verified bank accounts as list rows,
 * which one is chosen, the visibility of the lists and buttons, and the fee requests. Choosing a
 * row clears the other kind's choice and asks the screen for a new processing fee.
 */
@HiltViewModel
class OneTimePaymentViewModel @Inject constructor() : ViewModel() {

    /**
     * Id of the chosen card row (its stripeCardId, or else its adyenCardId); empty means no card
     * is chosen. It is sent to the cards list as default_card_id.
     */
    var selectedCardId: String = ""
    /**
     * Id of the chosen bank account; empty means none. It is sent to the bank list as
     * default_bank_id.
     */
    var selectedBankId: String = ""
    /** The payment type (1 card, 2 bank) the last picker result chose; null before any result. */
    var activityResultPaymentType: Int? = null
    /**
     * Set to "brand lastFour" for a default card, but to the row text "**** lastFour" when a card
     * row is tapped, so the format depends on how the card was chosen.
     */
    var cardName: String = ""
        private set

    /**
     * Kept so publishRows can rebuild both lists whenever the selection changes.
     */
    private var accountsData: BankAccountList.Data? = null
    private var payFrom: String? = null
    private var paymentType = 0

    private val mutableCardList = MutableLiveData<List<CardItemUIState>>()
    val cardList: LiveData<List<CardItemUIState>> get() = mutableCardList

    private val mutableBankAccountList = MutableLiveData<List<BankAccountItemUIState>>()
    val bankAccountList: LiveData<List<BankAccountItemUIState>> get() = mutableBankAccountList

    /**
     * Emits a request each time a choice is made or restored; the screen computes the fee and
     * reports back through handleProcessingFeeSuccess or handleProcessingFeeFailure.
     */
    private val mutableProcessingFeeEvent = MutableLiveData<ProcessingFeeData>()
    val processingFeeEvent: LiveData<ProcessingFeeData> get() = mutableProcessingFeeEvent

    /**
     * Starts with a default state, so the first updateUIState already has something to copy.
     */
    private val mutableUIState = MutableLiveData(OneTimePaymentUIState())
    val editOneTimePaymentUIState: LiveData<OneTimePaymentUIState> get() = mutableUIState

    private val mutableBankList = MutableLiveData<BankAccountList>()
    val bankListLiveData: LiveData<BankAccountList> get() = mutableBankList

    private val mutablePaymentSetting = MutableLiveData<PaymentSetting>()
    val paymentSettingLiveData: LiveData<PaymentSetting> get() = mutablePaymentSetting

    private val mutablePaymentSource = MutableLiveData<GetPaymentSourcesResponse>()
    val paymentSourceLiveData: LiveData<GetPaymentSourcesResponse> get() = mutablePaymentSource

    fun setCardName(name: String) {
        cardName = name
    }

    /** Loads the gateways of the property, then the saved accounts and cards of those gateways. */
    fun fetchPaymentDetails(payFrom: String?) {
        this.payFrom = payFrom
        updateUIState { it.copy(isLoading = true) }
        // The sources must be stored before the account list is requested, because
        // fetchBankAccountList reads achPaymentSource from App.dataManager.
        val call = App.serverResidentAPI.getPaymentSources()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetPaymentSourcesResponse> {
            override fun onResponse(response: GetPaymentSourcesResponse?) {
                response?.data?.achPaymentSource?.let { App.dataManager.achPaymentSource = it.toInt() }
                response?.data?.cardPaymentSource?.let { App.dataManager.cardPaymentSource = it.toInt() }
                response?.let { mutablePaymentSource.value = it }
                fetchBankAccountList()
            }

            // A failed source request still loads the accounts, using whatever ACH source
            // App.dataManager already holds, which may be null.
            override fun onFailure(call: Call<GetPaymentSourcesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                fetchBankAccountList()
            }
        })
    }

    private fun fetchBankAccountList() {
        val type = App.dataManager.achPaymentSource
        val call = App.serverResidentAPI.getBankAccountList(App.dataManager.propertyId, App.dataManager.userId, type)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                // isLoading was set in fetchPaymentDetails and stays on across both requests; it
                // is cleared only here or in onFailure.
                updateUIState { it.copy(isLoading = false) }
                // A response without data leaves bankListLiveData unchanged and shows the generic
                // error. The !! cannot throw because data was non-null.
                if (response?.data != null) {
                    mutableBankList.value = response!!
                } else {
                    updateUIState { it.copy(errorMessage = App.context.getString(R.string.common_something_went_wrong)) }
                }
            }

            override fun onFailure(call: Call<BankAccountList>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                updateUIState {
                    // The server's message wins; the generic text is used only when errorModel or
                    // its msg is null.
                    it.copy(isLoading = false, errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong))
                }
            }
        })
    }

    /** Loads the property's payment settings (used when no card gateway is set up). */
    fun fetchPropertyPaymentSetting() {
        updateUIState { it.copy(isLoading = true) }
        val call = App.serverResidentAPI.getPropertyPaymentSetting(App.dataManager.propertyId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PaymentSetting> {
            override fun onResponse(response: PaymentSetting?) {
                updateUIState { it.copy(isLoading = false) }
                response?.let { mutablePaymentSetting.value = it }
            }

            override fun onFailure(call: Call<PaymentSetting>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Unlike the bank list failure, a missing server message leaves errorMessage null,
                // so no error text is shown.
                updateUIState { it.copy(isLoading = false, errorMessage = errorModel?.msg) }
            }
        })
    }

    /**
     * Builds the rows from the loaded accounts: cards that are not deleted, bank accounts that are
     * verified and not deleted. Without an earlier choice, the default card or bank becomes the
     * chosen one, following paymentType (1 card, 2 bank).
     */
    fun setCardAndBankAccountsData(data: BankAccountList.Data?, payFrom: String?, paymentType: Int) {
        accountsData = data
        this.payFrom = payFrom
        this.paymentType = paymentType
        // A missing source counts as 0, meaning no gateway, which hides every card view and
        // button.
        val cardSource = App.dataManager.cardPaymentSource ?: 0
        val achSource = App.dataManager.achPaymentSource ?: 0
        // A default is chosen only when nothing is chosen yet, so calling this again keeps the
        // user's pick. Only rows with isDeleted exactly false match; null does not.
        if (selectedCardId.isEmpty() && selectedBankId.isEmpty()) {
            when (paymentType) {
                1 -> data?.savedCards?.firstOrNull { it.isDefaultSource == true && it.isDeleted == false }?.let { card ->
                    selectedCardId = (card.stripeCardId ?: card.adyenCardId) ?: ""
                    cardName = "${card.brand ?: ""} ${card.lastFour ?: ""}".trim()
                }
                2 -> data?.bankAccounts?.firstOrNull { it.isDefaultSource == true && it.status == "verified" && it.isDeleted == false }?.let {
                    selectedBankId = it.id ?: ""
                }
            }
        }
        // The rows are published first because the flags below read the new list values.
        publishRows()
        val cards = mutableCardList.value.orEmpty()
        val banks = mutableBankAccountList.value.orEmpty()
        // Bank views also require payFrom "rent". Example: cardSource 1, achSource 2, payFrom
        // "reservation" and two cards shows the card list and both card buttons and hides every
        // bank view. The copy also clears any earlier error.
        updateUIState {
            it.copy(
                showCreditCardsRecyclerView = cardSource != 0 && cards.isNotEmpty(),
                showBankAccountsRecyclerView = achSource != 0 && payFrom == "rent" && banks.isNotEmpty(),
                showNoCardsAddedMessage = cardSource != 0 && cards.isEmpty(),
                showNoBankAccountsAddedMessage = achSource != 0 && payFrom == "rent" && banks.isEmpty(),
                showPayViaCardButton = cardSource != 0,
                showPayViaBankButton = achSource != 0 && payFrom == "rent",
                showManageCardsButton = cardSource != 0,
                showManageBankAccountsButton = achSource != 0 && payFrom == "rent",
                errorMessage = null
            )
        }
        // The fee is requested only when something is chosen: type 1 if a card id is set,
        // otherwise 2.
        if (selectedCardId.isNotEmpty() || selectedBankId.isNotEmpty()) {
            mutableProcessingFeeEvent.value = ProcessingFeeData(true, if (selectedCardId.isNotEmpty()) 1 else 2)
        }
    }

    /**
     * Rebuilds both lists from accountsData. Each row's callback gets a position and resolves it
     * against the list current at tap time.
     */
    private fun publishRows() {
        val data = accountsData
        mutableCardList.value = data?.savedCards.orEmpty().filter { it.isDeleted == false }.map { card ->
            val id = (card.stripeCardId ?: card.adyenCardId) ?: ""
            CardItemUIState(
                id, "**** ${card.lastFour ?: ""}", card.brand ?: "", id.isNotEmpty() && id == selectedCardId
            ) { position -> selectCard(position) }
        }
        // Only verified, not-deleted accounts become rows. The label is trimmed, so a missing bank
        // name gives "**** 1234".
        mutableBankAccountList.value = data?.bankAccounts.orEmpty()
            .filter { it.isDeleted == false && it.status == "verified" }.map { bank ->
                BankAccountItemUIState(
                    bank.id ?: "", "${bank.bankName ?: ""} **** ${bank.accountLastFourNumber ?: ""}".trim(),
                    bank.id != null && bank.id == selectedBankId
                ) { position -> selectBankAccount(position) }
            }
    }

    private fun selectCard(position: Int) {
        // A position outside the current list is ignored.
        val item = mutableCardList.value?.getOrNull(position) ?: return
        selectedCardId = item.cardId
        selectedBankId = ""
        cardName = item.cardNumber
        paymentType = 1
        // Republishing moves the isSelected flag to the tapped row and clears it in the bank list.
        publishRows()
        mutableProcessingFeeEvent.value = ProcessingFeeData(true, 1)
    }

    /**
     * Mirrors selectCard for banks; cardName keeps its old value.
     */
    private fun selectBankAccount(position: Int) {
        val item = mutableBankAccountList.value?.getOrNull(position) ?: return
        selectedBankId = item.bankId
        selectedCardId = ""
        paymentType = 2
        publishRows()
        mutableProcessingFeeEvent.value = ProcessingFeeData(true, 2)
    }

    /** The fee is known: paying is possible with the chosen type. */
    fun handleProcessingFeeSuccess(paymentType: Int) {
        this.paymentType = paymentType
        // Clearing errorMessage keeps an earlier error from being shown again on the next state
        // emission.
        updateUIState { it.copy(showMakePayment = true, errorMessage = null) }
    }

    /** No fee could be had: paying stays off. */
    fun handleProcessingFeeFailure(paymentType: Int) {
        this.paymentType = paymentType
        updateUIState { it.copy(showMakePayment = false) }
    }

    private fun updateUIState(change: (OneTimePaymentUIState) -> OneTimePaymentUIState) {
        // Falls back to a default state if the LiveData holds null.
        mutableUIState.value = change(mutableUIState.value ?: OneTimePaymentUIState())
    }
}
