/*
 * Lets a resident set up a recurring rent payment from a saved card or a verified bank account,
 * then shows the amount with any processing and verification fees before saving. Saved accounts
 * arrive through BankAccountViewModel and land in accountsData, which initCards and
 * initBankAccounts turn into two RecyclerView lists whose isSelected flags record the current
 * choice. The two payment-type buttons set paymentType, rebuild both lists, restore the remembered
 * or default selection and ask the server for the processing fee. Amount edits reach
 * getProcessingFee through a debounced Rx stream, and setTotalAmount redraws the breakdown from
 * processingFeeAmount and the verification-fee fields. The save button sends the chosen day, type,
 * selected source id and fee through saveAutoPaymentInfo.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAutoPaymentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import retrofit2.Call

import timber.log.Timber

class AutoPaymentActivity : BaseActivityToolbarWithBackground() {
    /**
     * Display models for non-deleted saved cards; the isSelected flag on these entries is what
     * getProcessingFee and saveAutoPaymentInfo read as the chosen card.
     */
    val cardsList: ArrayList<Card> = ArrayList()
    /**
     * Display models for bank accounts that are neither deleted nor "approval-pending"; the entry
     * flagged isSelected supplies the id for the fee request and the save request.
     */
    val bankAccountList: ArrayList<com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts> =
        ArrayList()
    /**
     * Recreated on every initCards call, so it stays null while card payments are unavailable
     * (cardPaymentSourceType 0); click handlers therefore reach it through safe calls.
     */
    var adapterCards: CartsAutoPaymentsAdapter? = null
    /**
     * Recreated on every initBankAccounts call, and null while the ACH source type is 0.
     */
    var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    /**
     * Empty until one of the two type buttons is tapped, then "credit_debit_card" or
     * "bank_account"; with the empty value getProcessingFee finds no account id and resets the fee
     * to zero.
     */
    var paymentType = ""
    /**
     * Copied from dataManager in initUi, with null read as 0; 0 hides the bank button and skips
     * building the bank list, and 2 maps to "dwolla" in getProcessingFee.
     */
    var achPaymentSourceType: Int = 0
    /**
     * 0 hides the card button and skips building the card list; otherwise getProcessingFee maps 1,
     * 2 and 3 to "stripe", "dwolla" and "adyen", and any other value to "stripe".
     */
    var cardPaymentSourceType: Int = 0
    /**
     * Latest saved-accounts payload; while it is null, both lists build empty and the terms text
     * is null.
     */
    var accountsData: BankAccountList.Data? = null
    /**
     * Bank account id remembered across list rebuilds; setCardSelectedForAutoPayment prefers it
     * over the default source, and it is refreshed from the flags after a save response.
     */
    var bankSelectedForAutoPayment: String? = null
    /**
     * Card id remembered across rebuilds, matched against stripeCardId or, when that is null,
     * adyenCardId.
     */
    var cardSelectedForAutoPayment: String? = null
    /**
     * Combined with the terms checkbox in enableMakePaymentButton; the type buttons derive it from
     * the adapter's getSelectedAccount.
     */
    var isAccountSelected: Boolean = false
    /**
     * Last fee returned by the server; forced to 0.0 when no account is selected or the response
     * is not 200, and sent as its toString form in the save request.
     */
    private var processingFeeAmount: Double = 0.toDouble()
    /**
     * Holds the amount-field subscription so onDestroy can stop it.
     */
    private var etAmountDisposable: Disposable? = null
    lateinit var binding: ActivityAutoPaymentBinding

    /**
     * Default day choices, replaced in initUi when the property settings supply a non-empty
     * autoPayDateList; spinner index i (i ≥ 1) maps to element i - 1 because index 0 is the
     * prompt.
     */
    val autoPaymentDateList =
        arrayListOf("27", "28", "29", "30", "31", "1", "2", "3", "4", "5")

    companion object {
        const val LOG_TAG = "AutoPaymentLog"
    }

    /**
     * Reset to false before each recompute and set only when every verification-fee condition
     * holds; setTotalAmount adds the fee only while this is true.
     */
    private var applyCustomPlaidBankVerificationFee = false
    /**
     * Keeps the amount from the last time the flag was set; it is not cleared when the flag is
     * reset, so the flag alone gates its use.
     */
    private var plaidBankVerificationFeeAmount = 0.0

    /**
     * Activity-scoped view model created lazily on first access in onContentLoadStart.
     */
    private val bankAccountViewModel by viewModels<BankAccountViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initUi, because every step there reaches views through it.
        binding = ActivityAutoPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initUi()
        showProgress()

        // The progress shown above stays up until the retried recurring-info request completes
        // through AutoPaymentInfoCallback, which receives this activity.
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.getRecurringPaymentsInfo(
                dataManager.userId,
                dataManager.unitsId,
                dataManager.propertyId
            ),
            AutoPaymentInfoCallback(this)
        )
    }

    override fun onDestroy() {
        // Disposing stops the debounced amount stream, so no getProcessingFee call reaches views
        // after destruction.
        etAmountDisposable?.dispose()
        binding.tvTermsConditions.movementMethod = null
        super.onDestroy()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        // Property settings can override the default day list; each value is stored through
        // toString, so the spinner and the save request both use strings.
        val validatedData = dbHelper.validateSettingPropertyData
        if (validatedData != null && !validatedData.autoPayDateList.isNullOrEmpty()) {
            autoPaymentDateList.clear()
            validatedData.autoPayDateList?.forEach {
                autoPaymentDateList.add(it.toString())
            }

        }
        // The spinner shows a "choose date" prompt before the available days
        val spinnerItems = ArrayList<String>()
        spinnerItems.add(resources.getString(R.string.common_choose_date))
        spinnerItems.addAll(autoPaymentDateList)

        // Index 0 is the prompt, and saveAutoPaymentInfo rejects index 0 while the switch is on.
        binding.spinerDay.setItems(spinnerItems)
        binding.spinerDay.setIndex(0)


        // Null sources become 0, which the checks below treat as the option being unavailable.
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        cardPaymentSourceType = dataManager.cardPaymentSource ?: 0

        // With no ACH source, the shared manage button and info text switch to card wording and
        // the bank button is hidden; if both sources are 0, the card block runs second and its
        // wording wins.
        if (achPaymentSourceType == 0) {
            binding.btnManageBankAccountsCards.text =
                resources.getString(R.string.payments_manage_credit_cards)
            binding.tvInfoAboutCardsAccounts.text =
                resources.getString(R.string.payments_no_verified_bank_account)
            binding.btnPayBankAccount.gone()
        }

        if (cardPaymentSourceType == 0) {
            binding.tvInfoAboutCardsAccounts.text =
                resources.getString(R.string.payments_no_saved_card)
            binding.btnManageBankAccountsCards.text =
                resources.getString(R.string.payments_manage_bank_accounts)
            binding.btnPayCarts.gone()
        }
        // Rebuilds both lists from accountsData, then setCardSelectedForAutoPayment re-flags the
        // remembered or default items before the fee request reads the flags.
        binding.btnPayCarts.setOnClickListener {
            paymentType = "credit_debit_card"
            initCards()
            initBankAccounts()
            checkAccountsListToEmpty()
            checkCardsListToEmpty()
            binding.btnManageBankAccountsCards.visibility = View.VISIBLE
            binding.tvChooseCardBankAccount.text =
                resources.getString(R.string.payments_choose_your_card)
            binding.btnPayBankAccount.isSelected = false
            binding.btnPayCarts.isSelected = true
            binding.btnManageBankAccountsCards.text =
                resources.getString(R.string.payments_manage_credit_cards)
            binding.cvInputAmount.visible()
            setCardSelectedForAutoPayment()
            // The save button stays disabled unless the card adapter reports a selection.
            isAccountSelected = adapterCards?.getSelectedAccount() != null
            enableMakePaymentButton()
            // Setting the text to itself makes textChanges emit again, so the debounced stream
            // re-checks the amount in addition to the direct fee call below.
            binding.etAmount.setText(binding.etAmount.text.toString())
            getProcessingFee()
            setPaymentButtonAndTermsText()
        }

        // Mirrors the card handler with bank wording; the verification fee is only computed when
        // paymentType is "bank_account", so it is set before setCardSelectedForAutoPayment runs.
        binding.btnPayBankAccount.setOnClickListener {

            paymentType = "bank_account"
            initCards()
            initBankAccounts()
            checkAccountsListToEmpty()
            checkCardsListToEmpty()

            binding.btnManageBankAccountsCards.visibility = View.VISIBLE
            binding.tvChooseCardBankAccount.text =
                resources.getString(R.string.payments_choose_bank_account)
            binding.btnPayBankAccount.isSelected = true
            binding.btnPayCarts.isSelected = false
            binding.btnManageBankAccountsCards.text =
                resources.getString(R.string.payments_manage_bank_accounts)
            binding.cvInputAmount.visible()
            setCardSelectedForAutoPayment()
            // Uses the bank adapter's selection, so the button reflects the list shown for this
            // type.
            isAccountSelected = adapterAccounts?.getSelectedAccount() != null
            enableMakePaymentButton()
            binding.etAmount.setText(binding.etAmount.text.toString())
            getProcessingFee()
            setPaymentButtonAndTermsText()
        }

        val etAmountObservable: Observable<CharSequence> =
            RxTextView.textChanges(binding.etAmount)

        // Drops emissions that are null or only a currency symbol, "." or ",", so a bare symbol
        // never starts a fee request.
        etAmountDisposable = etAmountObservable.filter { charSequence: CharSequence? ->
            charSequence != null &&
                    !charSequence.toString().equals(resources.getString(R.string.common_dollar), ignoreCase = true) &&
                    !charSequence.toString().equals(".", ignoreCase = true) &&
                    !charSequence.toString().equals(",", ignoreCase = true)
        }.filter {
            // Requires at least two characters once "$" is removed: "$5" becomes "5" and is
            // dropped, while "$50" becomes "50" and passes.
            it.toString().replace("$", "").length > 1
        }
            .debounce(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The 1000 ms debounce means only a pause in typing triggers a fee request; the
                // current field text is checked again because it may have been cleared after the
                // last emission.
                if (binding.etAmount.text.toString().isNotEmpty()) {
                    getProcessingFee()
                }
            }


        // Tapping the row toggles the switch, which also fires its change listener.
        binding.llEnable.setOnClickListener {
            binding.switchEnable.isChecked = !binding.switchEnable.isChecked
        }
        binding.switchEnable.setOnCheckedChangeListener(AutoPaymentAccountSwitchListener(this))
        // Bank payments with autopayOtpEnabled true do not call saveAutoPaymentInfo from this
        // listener; every other case saves directly.
        binding.btnMakePayment.setOnClickListener {
            if (paymentType == "bank_account") {
                if (accountsData?.autopayOtpEnabled == true) {
                } else {
                    saveAutoPaymentInfo()
                }
            } else {
                saveAutoPaymentInfo()

            }
        }


        // Opens the management screen for the current type; while paymentType is still empty, the
        // card screen opens.
        binding.btnManageBankAccountsCards.setOnClickListener {
            if (paymentType == "bank_account") {
                BankAccounts.start(this)
            } else {
                Card.start(this)
            }
        }
        // Any change to the terms checkbox re-evaluates whether saving is allowed.
        binding.cbTermsConditions.setOnCheckedChangeListener { buttonView, isChecked -> enableMakePaymentButton() }
        // The button starts disabled; if the stored acceptance flag is true, setting the checkbox
        // fires the listener, which re-runs enableMakePaymentButton.
        isAccountSelected = false
        enableMakePaymentButton()
        binding.cbTermsConditions.isChecked =
            App.dataManager.isPaymentTermsAndConditionsAccepted ?: false
    }


    override fun onResume() {
        super.onResume()

        // Re-observing on every resume lets accounts or cards added on the management screens
        // appear when the user comes back.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAutoPayment)
        onContentLoadStart()
    }


    fun setPaymentButtonAndTermsText() {
        // The terms shown follow the payment type, either ACH or card text from accountsData, and
        // are null before the data loads.
        val termsAndCondition = if (paymentType == "bank_account") {
            accountsData?.achTermsAndConditions
        } else {
            accountsData?.cardTermsAndConditions
        }
        binding.tvTermsConditions.displayExpandableText(termsAndCondition)

        // The "agree and save" wording is used only when the ACH source type is 2 and bank payment
        // is chosen; every other combination gets the plain save wording.
        val paymentBtnText =
            if (achPaymentSourceType == 2 && paymentType == "bank_account") {
                resources.getString(R.string.payments_agree_and_save_auto_payment)
            } else {
                resources.getString(R.string.payments_save_auto_payment)
            }
        binding.btnMakePayment.text = paymentBtnText
    }

    /**
     * Called from onResume of this activity; observes the saved bank accounts and cards.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // The returned LiveData may be null, in which case nothing is observed; otherwise each
        // result goes to AutoPaymentSavedAccountsHandler.
        val bankAccount = bankAccountViewModel.getBankAccountList(achPaymentSourceType)

        bankAccount?.observe(this, AutoPaymentObserver(AutoPaymentSavedAccountsHandler(this)))
    }


    /**
     * accountsData must be assigned first because both list builders and
     * setPaymentButtonAndTermsText read it, and setCardSelectedForAutoPayment runs after the
     * rebuild so its flags land on the new list entries.
     */
    private fun getSavedAccountsAndCards(data: BankAccountList.Data?) {
        accountsData = data

        setPaymentButtonAndTermsText()

        initCards()
        initBankAccounts()
        setCardSelectedForAutoPayment()
        checkAccountsListToEmpty()
    }

    /**
     * Does nothing when cards are unavailable; `isDeleted == false` also excludes cards whose flag
     * is null.
     */
    fun initCards() {
        if (cardPaymentSourceType != 0) {
            cardsList.clear()
            accountsData?.savedCards?.filter { it.isDeleted == false }?.forEach { card ->
                cardsList.add(card.toCard())
            }
            adapterCards = CartsAutoPaymentsAdapter(cardsList, this)
            val manager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // On a tap, remembers the card id, clears the flags in both lists and flags the
            // matching card, so exactly one item across cards and bank accounts is marked; a
            // duplicated card id flags only its first entry.
            RvItemClickSupport.addTo(binding.rvCards)
                .setOnItemClickListener { recyclerView, position, v ->
                    cardSelectedForAutoPayment = cardsList[position].cardId
                    cardsList.forEach { card ->
                        card.isSelected = false
                    }
                    adapterAccounts?.let {
                        it.accounts?.forEach { account ->
                            account.isSelected = false
                        }
                        it.notifyDataSetChanged()
                    }
                    cardsList.find { it.cardId == cardSelectedForAutoPayment }?.isSelected = true

                    adapterCards?.let {
                        it.notifyDataSetChanged()
                    }
                }
            binding.rvCards.adapter = adapterCards
            binding.rvCards.layoutManager = manager
            binding.rvCards.isNestedScrollingEnabled = false

            // Refreshes the "no bank account" message after the card list is rebuilt.
            checkAccountsListToEmpty()


        }
    }

    /**
     * Flags one card and one bank account: the remembered id first, then the default source,
     * skipping deleted items and, for banks, anything not "verified". Other entries are not
     * cleared here, which relies on the lists having just been rebuilt. The card id is
     * stripeCardId, or adyenCardId when that is null.
     */
    fun setCardSelectedForAutoPayment() {
        var selectedCard = accountsData?.savedCards?.find {
            (it.stripeCardId ?: it.adyenCardId) == cardSelectedForAutoPayment && it.isDeleted == false
        }

        if (selectedCard == null) {
            selectedCard = accountsData?.savedCards?.find {
                it.isDefaultSource == true && it.isDeleted == false
            }
        }

        // Only the matching row is redrawn, using its index in cardsList.
        selectedCard?.let {
            it.stripeCardId ?: it.adyenCardId
        }?.let { cardId ->
            cardsList.find { it.cardId == cardId }?.apply {
                isSelected = true

                adapterCards?.let { adapter ->
                    adapter.notifyItemChanged(cardsList.indexOf(this))
                }


            }
        }

        // The remembered bank id wins only if that account is still verified and not deleted;
        // otherwise the default verified account is used.
        var bankAccount = accountsData?.bankAccounts?.find {
            it.id == bankSelectedForAutoPayment &&
                    it.status == "verified" &&
                    it.isDeleted == false
        }

        if (bankAccount == null) {
            bankAccount = accountsData?.bankAccounts?.find {
                it.isDefaultSource == true &&
                        it.status == "verified" &&
                        it.isDeleted == false
            }
        }

        // Reset before the check below so a verification fee found for an earlier account does not
        // carry over.
        applyCustomPlaidBankVerificationFee = false
        bankAccount?.let { account ->
            account.id?.let { accountId ->
                bankAccountList.find { it.id == accountId }?.apply {
                    isSelected = true
                }

                // For example, amount 1.5, custom fee true, not paid, bearer "resident" and
                // paymentType "bank_account" sets the amount to 1.5 and the flag to true; an
                // amount of 0.0 leaves the flag false.
                val plaidFeeAmount = account.plaidBankVerificationFeeAmount
                val isCustomPlaidFeeApplied = account.applyCustomPlaidBankVerificationFee
                val isPlaidFeePaid = account.isPlaidBankVerificationFeePaid
                val feeBearerType = account.processingFeeBearerForPlaidVerification

                // The verification fee is added only for bank payment and when all four conditions
                // hold: custom fee on, not yet paid, bearer "resident", and a positive amount.
                if (
                    paymentType == "bank_account" &&
                    isCustomPlaidFeeApplied == true &&
                    isPlaidFeePaid == false &&
                    feeBearerType.equals("resident") &&
                    plaidFeeAmount > 0.0
                ) {
                    plaidBankVerificationFeeAmount = plaidFeeAmount
                    applyCustomPlaidBankVerificationFee = true
                }

                // Flags the matching entry and redraws only its row.
                bankAccountList.find { it.id == accountId }?.apply {
                    isSelected = true

                    adapterAccounts?.let { adapter ->
                        adapter.notifyItemChanged(bankAccountList.indexOf(this))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no ACH source is configured; pending-approval and deleted accounts are
     * left out.
     */
    fun initBankAccounts() {
        if (achPaymentSourceType != 0) {
            bankAccountList.clear()
            accountsData?.bankAccounts?.forEach {
                if (it.status != "approval-pending" && it.isDeleted == false) {
                    // Starts from seven empty strings so fields missing from the payload stay
                    // empty rather than null; accountNumber receives only the last four digits.
                    val bankAccount =
                        com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts(
                            "", "", "",
                            "", "", "",
                            ""
                        )

                    with(bankAccount) {
                        it.bankName?.let { bankName = it }
                        it.currency?.let { currency = it }
                        it.routingNumber?.let { routingNumber = it }
                        it.accountLastFourNumber?.let { accountNumber = it }
                        it.status?.let { status = it }
                        it.id?.let { id = it }
                        it.stripeBankId?.let { stripeBankId = it }
                    }

                    with(bankAccount) {
                        // The fee amount is copied unconditionally, while the other verification
                        // fields keep their defaults when the payload has null.
                        plaidBankVerificationFeeAmount = it.plaidBankVerificationFeeAmount
                        it.applyCustomPlaidBankVerificationFee?.let {
                            applyCustomPlaidBankVerificationFee = it
                        }
                        it.isPlaidBankVerificationFeePaid?.let {
                            plaidBankVerificationFeePaid = it
                        }
                        it.processingFeeBearerForPlaidVerification?.let {
                            processingFeeBearerForPlaidVerification = it
                        }
                    }

                    bankAccountList.add(bankAccount)
                }
            }
            adapterAccounts =
                BankAccountsAutoPaymentsAdapter(
                    bankAccountList,
                    this
                )
            val manager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // On a tap, recomputes the verification fee for the tapped account under the same
            // conditions used in setCardSelectedForAutoPayment, then makes the tapped account the
            // only flagged item across both lists. The shown total picks up the new fee the next
            // time setTotalAmount runs.
            RvItemClickSupport.addTo(binding.rvBankAccounts)
                .setOnItemClickListener { recyclerView, position, v ->
                    bankSelectedForAutoPayment = bankAccountList[position].id
                    applyCustomPlaidBankVerificationFee = false
                    accountsData?.bankAccounts?.find { it.id == bankSelectedForAutoPayment }?.let { account ->
                        if (paymentType == "bank_account" &&
                            account.applyCustomPlaidBankVerificationFee == true &&
                            account.isPlaidBankVerificationFeePaid == false &&
                            account.processingFeeBearerForPlaidVerification.equals("resident") &&
                            account.plaidBankVerificationFeeAmount > 0.0
                        ) {
                            plaidBankVerificationFeeAmount = account.plaidBankVerificationFeeAmount
                            applyCustomPlaidBankVerificationFee = true
                        }
                    }

                    bankAccountList.forEach { bankAccount ->
                        bankAccount.isSelected = false
                    }
                    adapterCards?.let {
                        it.cards?.forEach { card ->
                            card.isSelected = false
                        }
                        it.notifyDataSetChanged()
                    }
                    bankAccountList.find { it.id == bankSelectedForAutoPayment }?.isSelected = true

                    adapterAccounts?.let {
                        it.notifyDataSetChanged()
                    }
                }
            binding.rvBankAccounts.adapter = adapterAccounts
            binding.rvBankAccounts.layoutManager = manager
            binding.rvBankAccounts.isNestedScrollingEnabled = false
        }


    }


    /**
     * Shows the "no verified bank account" message only when bank payment is chosen and the list
     * is empty; in every other case it hides the shared info view.
     */
    fun checkAccountsListToEmpty() {


        val isEmpty = bankAccountList.isEmpty() && paymentType == "bank_account"


        if (isEmpty) {
            binding.tvInfoAboutCardsAccounts.text =
                resources.getString(R.string.payments_no_verified_bank_account)
        }
        binding.tvInfoAboutCardsAccounts.setVisible(isEmpty)
    }


    /**
     * Shows the card version of the shared message under the same rule, for card payment with no
     * saved cards.
     */
    fun checkCardsListToEmpty() {

        val isEmpty = cardsList.isEmpty() && paymentType == "credit_debit_card"

        if (isEmpty) {
            binding.tvInfoAboutCardsAccounts.text =
                resources.getString(R.string.payments_no_saved_card)
        }
        binding.tvInfoAboutCardsAccounts.setVisible(isEmpty)
    }


    /**
     * Saving needs both accepted terms and a selected account; when disabled, the button is dimmed
     * to half opacity.
     */
    fun enableMakePaymentButton() {
        val enabled = binding.cbTermsConditions.isChecked && isAccountSelected
        binding.btnMakePayment.apply {
            isEnabled = enabled
            alpha = if (enabled) {
                1.0f
            } else {
                0.5f
            }
        }
    }

    private fun saveAutoPaymentInfo() {
        // With auto-pay switched on, the prompt entry (index 0) counts as no date, so the user is
        // alerted and nothing is sent.
        if (binding.switchEnable.isChecked && binding.spinerDay.selectedIndex < 1) {
            showDialogAlert(resources.getString(R.string.common_choose_date), getString(R.string.common_alert))
            return
        }
        this.showProgress(false)

        // With the switch on, the day is autoPaymentDateList[index - 1]: with the default list,
        // index 3 sends "29". The source id comes from the flagged entry and is null if nothing is
        // flagged. The amount is the raw field text.
        if (binding.switchEnable.isChecked) {
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.saveRecurringPaymentsDetails(
                    dataManager.userId,
                    dataManager.unitsId,
                    dataManager.propertyId,
                    binding.etAmount.text.toString(),
                    autoPaymentDateList[binding.spinerDay.selectedIndex - 1],
                    paymentType,
                    if (paymentType == "credit_debit_card") {
                        cardsList.find { it.isSelected }?.cardId
                    } else {
                        bankAccountList.find { it.isSelected }?.id
                    },
                    processingFeeAmount.toString(),
                    1, dataManager.userId
                ),
                object : OnCallbackListener<SaveRecurringPaymentsDetailsResponse> {
                    // After the response is handled, the flagged ids are remembered so later
                    // rebuilds reselect the same items.
                    override fun onResponse(response: SaveRecurringPaymentsDetailsResponse?) {
                        this@AutoPaymentActivity.processRecurringResponse(response)

                        this@AutoPaymentActivity.bankSelectedForAutoPayment =
                            bankAccountList.find { it.isSelected }?.id
                        this@AutoPaymentActivity.cardSelectedForAutoPayment =
                            cardsList.find { it.isSelected }?.cardId

                    }

                    override fun onFailure(
                        call: Call<SaveRecurringPaymentsDetailsResponse>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        // Shows any server message and clears the progress started above.
                        tryShowMessageFromServer(errorModel?.msg)
                        hideProgress()
                    }

                }
            )
        } else {
            // Save recurring payment details without a payment date
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.saveRecurringPaymentsDetails(
                    dataManager.userId,
                    dataManager.unitsId,
                    dataManager.propertyId,
                    binding.etAmount.text.toString(),
                    "",
                    paymentType,
                    if (paymentType == "credit_debit_card") {
                        cardsList.find { it.isSelected }?.cardId
                    } else {
                        bankAccountList.find { it.isSelected }?.id
                    },
                    processingFeeAmount.toString(),
                    1, dataManager.userId
                ),
                object : OnCallbackListener<SaveRecurringPaymentsDetailsResponse> {
                    override fun onResponse(response: SaveRecurringPaymentsDetailsResponse?) {
                        this@AutoPaymentActivity.processRecurringResponse(response)

                        this@AutoPaymentActivity.bankSelectedForAutoPayment =
                            bankAccountList.find { it.isSelected }?.id
                        this@AutoPaymentActivity.cardSelectedForAutoPayment =
                            cardsList.find { it.isSelected }?.cardId
                    }

                    override fun onFailure(
                        call: Call<SaveRecurringPaymentsDetailsResponse>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        tryShowMessageFromServer(errorModel?.msg)
                        hideProgress()
                    }

                }
            )
        }


        // Runs right after the request is queued, without waiting for its result.
        binding.btnMakePayment.isClickable = true

    }


    /**
     * A 200 shows the server message through showDialogAlert, which can close the screen; a 400
     * shows err with the title passed first through showAlertDialog; other codes show err through
     * showDialogAlert. Progress is hidden in every case, including a null response.
     */
    fun processRecurringResponse(response: SaveRecurringPaymentsDetailsResponse?) {
        response?.let {
            when (it.code) {
                200 -> {
                    it.message?.let {
                        showDialogAlert(it, getString(R.string.common_alert))
                    }
                }
                400 -> {
                    it.err?.let {
                        showAlertDialog(resources.getString(R.string.common_alert), it)
                    }
                }
                else -> {
                    it.err?.let {
                        showDialogAlert(it, getString(R.string.common_alert))
                    }
                }
            }
        }
        hideProgress()
    }


    /**
     * Sends the amount text with the selected account id and a source-type string to the server,
     * and stores the result in processingFeeAmount before redrawing the total.
     */
    fun getProcessingFee() {

        // The id comes from whichever entry is flagged in the list for the current type; "" when
        // nothing is flagged or no type is chosen.
        val accountId =
            when (paymentType) {
                "credit_debit_card" -> {
                    cardsList.find { it.isSelected }?.cardId ?: ""
                }
                "bank_account" -> {
                    bankAccountList.find { it.isSelected }?.id ?: ""
                }
                else -> ""
            }

        // For example, a card source type of 3 sends "adyen", while any bank source other than 2
        // sends "stripe".
        val sourceType = when (paymentType) {
            "credit_debit_card" -> {
                when (cardPaymentSourceType) {
                    1 -> "stripe"
                    2 -> "dwolla"
                    3 -> "adyen"
                    else -> "stripe"
                }
            }
            "bank_account" -> {
                when (achPaymentSourceType) {
                    2 -> "dwolla"

                    else -> "stripe"
                }
            }
            else -> ""
        }

        // Without a selected account, no request is made: the fee becomes 0 and the total is
        // redrawn with just the amount.
        if (accountId.isEmpty()) {
            processingFeeAmount = 0.0
            setTotalAmount()
            return
        }

        // An empty amount makes no request and leaves the displayed total untouched.
        if (binding.etAmount.text.toString().isNotEmpty()
        ) {

            showProgress()
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.getProcessingFee(
                    binding.etAmount.text.toString(),
                    sourceType,
                    paymentType,
                    dataManager.propertyId,
                    dataManager.userId,
                    dataManager.userType,
                    accountId
                ),

                object : OnCallbackListener<GetProcessingFeeResponse> {
                    override fun onResponse(response: GetProcessingFeeResponse?) {
                        hideProgress()
                        // Cleared first so a non-200 response or a missing fee leaves the total
                        // without a processing fee.
                        processingFeeAmount = 0.0
                        when (response?.code) {
                            200 -> {
                                response?.processingFee?.let { feeAmount ->
                                    processingFeeAmount = feeAmount
                                }
                                if (accountId.isEmpty()) {
                                    processingFeeAmount = 0.0
                                }
                                setTotalAmount()
                            }
                            else -> {
                                setTotalAmount()
                                // Shows message when present, otherwise errorMessage.
                                tryShowMessageFromServer(
                                    if (response?.message == null) {
                                        response?.errorMessage
                                    } else {
                                        response.message
                                    }
                                )
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<GetProcessingFeeResponse>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        // A transport failure logs the message, hands it to handleError and leaves
                        // processingFeeAmount unchanged.
                        Timber.d("getProcessingFee " + errorModel?.msg)
                        handleError()
                        hideProgress()
                    }
                }
            )
        }
    }


    fun getAmountDueLabel(): String {
        return resources.getString(R.string.common_amount_due)
    }

    /**
     * Builds one of four breakdowns depending on whether a processing fee and a verification fee
     * apply. For example, amount "100", fee 2.5 and an active verification fee of 1.5 give the
     * amount, fee and verification lines and a total of 104.0, each passed through
     * MathUtil.roundAndShowDouble with 2. Text that does not parse as a number returns without
     * changing the display.
     */
    fun setTotalAmount() {
        // The note is shown whenever a non-zero processing fee is in effect.
        binding.tvNote.setVisible(processingFeeAmount != 0.0)
        if (!binding.etAmount.text.isNullOrEmpty()) {
            val totalAmount = (binding.etAmount.text.toString().toDoubleOrNull() ?: return) + processingFeeAmount

            val plaidFee = plaidBankVerificationFeeAmount

            val totalAmountPrint =
                if (applyCustomPlaidBankVerificationFee && plaidFee > 0.0) {
                    val totalWithPlaid = totalAmount + plaidFee
                    if (processingFeeAmount > 0.0) {
                        "${getAmountDueLabel()}: $${
                            MathUtil.roundAndShowDouble(
                                binding.etAmount.text.toString().toDouble(),
                                2
                            )
                        }\n" +
                                "${
                                    resources.getString(
                                        R.string.reservation_processing_fee
                                    )
                                }: $${
                                    MathUtil.roundAndShowDouble(
                                        processingFeeAmount,
                                        2
                                    )
                                }\n" +
                                "${resources.getString(R.string.common_verification_fee)}: $${
                                    MathUtil.roundAndShowDouble(
                                        plaidFee,
                                        2
                                    )
                                }\n" +
                                "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalWithPlaid, 2)}"
                    } else {
                        "${getAmountDueLabel()}: $${
                            MathUtil.roundAndShowDouble(
                                binding.etAmount.text.toString().toDouble(),
                                2
                            )
                        }\n" +
                                "${resources.getString(R.string.common_verification_fee)}: $${
                                    MathUtil.roundAndShowDouble(
                                        plaidFee,
                                        2
                                    )
                                }\n" +
                                "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalWithPlaid, 2)}"
                    }
                } else {
                    // Without a verification fee, the total is the amount plus the processing fee,
                    // and the fee line is omitted when the fee is zero.
                    if (processingFeeAmount > 0.0) {
                        "${getAmountDueLabel()}: $${
                            MathUtil.roundAndShowDouble(
                                binding.etAmount.text.toString().toDouble(),
                                2
                            )
                        }\n" +
                                "${
                                    resources.getString(
                                        R.string.reservation_processing_fee
                                    )
                                }: $${
                                    MathUtil.roundAndShowDouble(
                                        processingFeeAmount,
                                        2
                                    )
                                }\n" +
                                "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalAmount, 2)}"
                    } else {
                        "${getAmountDueLabel()}: $${
                            MathUtil.roundAndShowDouble(
                                binding.etAmount.text.toString().toDouble(),
                                2
                            )
                        }\n" +
                                "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalAmount, 2)}"
                    }
                }

            binding.tvAmountToPay.text = totalAmountPrint
        }
    }

    /**
     * Overrides the base dialog so that confirming it closes the screen only when the text exactly
     * equals the success message; any exception while showing the dialog is caught and logged
     * instead of propagating.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        try {

            Utils.showAlertDialog(this,
                title,
                alertText, resources.getString(R.string.common_ok), null, {
                    if (alertText == "Auto payment info saved successfully.") {
                        onBackPressed()
                    }

                }, null, false,
                false
            )


        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("AutoPaymentActivity - showDialogAlert - errMessage: ${ex.message}")
        }

    }
}
