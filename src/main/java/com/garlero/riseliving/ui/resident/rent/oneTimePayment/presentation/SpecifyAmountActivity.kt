/*
 * Lets a resident pay an amount with a saved card or bank account; the PAY_FROM extra decides
 * whether the amount can be edited and how the total is sent. initUi reads the amount and wires
 * listeners and observers, then getSavedAccountsAndCards starts loading payment data.
 * processPaymentDetailResponse picks a default source and sets paymentType (1 card, 2 bank
 * account). getProcessingFee asks the server for the fee, handleProcessingFeeResponse turns it
 * into totalAmount and summary text, and makePayment sends the request whose outcome
 * processResponse shows. totalAmountBase, totalAmount, paymentType and the view model's selected
 * ids are shared by these steps.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.databinding.ActivitySpecifyAmountBinding
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.MakePaymentRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentResponse
import com.garlero.riseliving.models.resident.payments.PaymentsPropertySettings
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.Utils
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding2.widget.RxTextView
import retrofit2.Call
import timber.log.Timber

class SpecifyAmountActivity : BaseActivity() {

    lateinit var binding: ActivitySpecifyAmountBinding
    /**
     * Amount before fees. It is read from the intent, then re-read from the amount field when a
     * source is picked, and it is sent as chargeAmount and as the base of the fee request.
     */
    var totalAmountBase: Double = 0.0
    /**
     * totalAmountBase plus the processing fee, rounded by MathUtil.roundTo100Double; makePayment
     * sends it as amountToPay only for rent.
     */
    var totalAmount: Double = 0.0
    /**
     * Gateway codes read from dataManager in setPaymentSource, with null becoming 0. For bank
     * accounts, 2 means Dwolla and anything else Stripe; for cards, 1 is Stripe, 2 Dwolla, 3 Adyen
     * and any other value Stripe. A value of 0 stops processPaymentDetailResponse from choosing
     * that kind of default source.
     */
    private var achPaymentSourceType = 0
    private var cardPaymentSourceType = 0
    /**
     * Last fee the server returned; it is kept when a successful response carries no fee.
     */
    private var processingFee = 0.0
    /**
     * Set only by getSelectedCardOrBank; enableMakePaymentButton needs it together with the ticked
     * terms checkbox.
     */
    var isAccountSelected = false
    /**
     * 0 until a source is chosen, 1 for card, 2 for bank account; it decides the request's payment
     * mode and which terms text is shown.
     */
    var paymentType = 0
    var cardsPaymentAdapter: CardPaymentAdapter? = null
    var bankAccountsPaymentAdapter: BankAccountPaymentAdapter? = null
    private val paymentsPropertySettings = PaymentsPropertySettings()
    /**
     * Saved cards and bank accounts from the latest processPaymentDetailResponse. It stays null
     * until then, which makes getProcessingFee return without a request.
     */
    private var accountsData: BankAccountList.Data? = null
    /**
     * Verification fee for an unverified bank when the resident bears it. It is set by
     * calculatePlaidBankVerificationFee or from a picker's result intent, and it is only added to
     * the displayed total.
     */
    private var applyCustomPlaidBankVerificationFee: Boolean = false
    private var plaidBankVerificationFeeAmount: Double = 0.0
    /**
     * Summary last passed to setAmount, kept so the card name can be appended to it.
     */
    private var amountPaySummaryText: String = ""
    private val validationFields: ArrayList<ValidationFieldItem> = arrayListOf()

    val oneTimePaymentViewModel: OneTimePaymentViewModel by viewModels()

    /**
     * Both launchers are registered while the activity is constructed, because the Activity Result
     * API requires registration before the activity starts.
     */
    val cardResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleCardResult(this, result)
    }

    val bankAccountResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleBankAccountResult(this, result)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initUi. initUi runs setPaymentSource, so the source types
        // are known when getSavedAccountsAndCards checks cardPaymentSourceType.
        binding = ActivitySpecifyAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
        getSavedAccountsAndCards()
    }

    override fun initUi(){
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setPaymentSource()
        // Reservations take paid_amount instead of total_amount; a missing extra gives 0.0.
        totalAmountBase = intent.getDoubleExtra("total_amount", 0.0)
        if(intent.getStringExtra("PAY_FROM")== "reservation"){
            totalAmountBase = intent.getDoubleExtra("paid_amount", 0.0)
        }
        // The label is built before the clamp below, so a negative outstanding amount is shown as
        // is while the editable field starts at 0.
        val outStandingAmountText = resources.getString(R.string.common_outstanding_amt) + " $" +
                MathUtil.roundAndShowDouble(totalAmountBase, 2)
        binding.tvOutstandingAmount.text = outStandingAmountText
        if (totalAmountBase <= 0) {
            totalAmountBase = 0.0
        }
        val amt: String = MathUtil.roundAndShowDouble(totalAmountBase, 2)
        binding.etAmount.setText(amt)

        // Only rent lets the user change the amount; other payments keep the amount passed in.
        if(intent.getStringExtra("PAY_FROM") != "rent")
            binding.etAmount.isEnabled = false

        // The handler only sees the text after it has stopped changing for one second, so it does
        // not run on every keystroke.
        RxTextView.textChanges(binding.etAmount)
            .debounce(1000, TimeUnit.MILLISECONDS)
            .subscribe (amountChangeHandler(this, 3))

        binding.btnPayViaBankAccount.setOnClickListener {
            onPayViaBankAccountClicked(this)
        }
        binding.btnPayViaCard.setOnClickListener {
            onPayViaCardClicked(this)
        }
        binding.btnMakePayment.setOnClickListener {
            onMakePaymentClicked(this)
        }

        binding.btnManageCards.setOnClickListener {
            onManageCardsClicked(this)
        }

        binding.btnManageBankAccounts.setOnClickListener {
            onManageBankAccountsClicked(this)
        }
        binding.cbTermsConditions.setOnCheckedChangeListener { _, isChecked ->
            onTermsCheckedChanged(this, isChecked)
        }

        // Set after the listener is attached, so a stored acceptance of true fires
        // onTermsCheckedChanged; a CompoundButton only calls its listener when the state actually
        // changes.
        binding.cbTermsConditions.isChecked = dataManager.isPaymentTermsAndConditionsAccepted() ?: false
        //Add terms and Conditions
        initTermsConditionsInfo(binding.tvTermsConditions)

        // Observers are registered last, after every view they may update has its listeners.
        oneTimePaymentViewModel.cardList.observe(this, observeCardList(this))
        oneTimePaymentViewModel.bankAccountList.observe(this, observeBankAccountList(this))
        oneTimePaymentViewModel.processingFeeEvent.observe(this, observeProcessingFeeEvent(this))
        oneTimePaymentViewModel.editOneTimePaymentUIState.observe(this, observeEditUiState(this))
        oneTimePaymentViewModel.bankListLiveData.observe(this, observeBankList(this))
        oneTimePaymentViewModel.paymentSettingLiveData.observe(this, observePaymentSetting(this))
        oneTimePaymentViewModel.paymentSourceLiveData.observe(this, observePaymentSource(this))
    }

    override fun onDestroy() {
        binding.tvTermsConditions.movementMethod = null
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Needs accountsData and a selected id from the view model; a card matches on stripeCardId, or
     * on adyenCardId when that is null. The request sends totalAmountBase rather than the field
     * text, and the field only has to be non-empty. On success the view model is told first, then
     * handleProcessingFeeResponse updates totals and summary. On failure, handleError and the view
     * model's failure handler run. Progress is hidden either way.
     */
    fun getProcessingFee() {
        // The fee is only requested for a selected card or bank account that is not deleted
        val cardId = oneTimePaymentViewModel.selectedCardId
        var isCardSelected = accountsData?.savedCards?.any { it.isDeleted == false && (it.stripeCardId ?: it.adyenCardId) == cardId } == true

        val bankId = oneTimePaymentViewModel.selectedBankId
        val isBankSelected = accountsData?.bankAccounts?.any { it.isDeleted == false && it.id == bankId } == true

        if (!isCardSelected && !isBankSelected)
            return

        var paymentModeType = ""
        var stripeOrDwolla = ""
        var validationKey = ""
        // Maps paymentType and the source codes to the mode and gateway strings the fee endpoint
        // takes; validationKey is the selected card or bank id.
        when (paymentType) {
            1 -> {
                paymentModeType = "credit_debit_card"
                validationKey = oneTimePaymentViewModel.selectedCardId
                when (cardPaymentSourceType) {
                    1 -> {
                        stripeOrDwolla = "stripe"
                    }
                    2 -> {
                        stripeOrDwolla = "dwolla"
                    }
                    3 -> {
                        stripeOrDwolla = "adyen"
                    }
                    else -> {
                        stripeOrDwolla = "stripe"
                    }
                }
                // The note text differs for cards and bank accounts; handleProcessingFeeResponse
                // later shows it only when the fee is non-zero.
                binding.tvNote.text= resources.getString(R.string.common_processing_fee_msg)
            }
            2 -> {
                paymentModeType = "bank_account"
                validationKey = oneTimePaymentViewModel.selectedBankId
                stripeOrDwolla = if (achPaymentSourceType == 2){
                    "dwolla"
                } else {
                    "stripe"
                }
                binding.tvNote.text= resources.getString(R.string.common_processing_fee_note)

                val bankData = accountsData?.bankAccounts?.firstOrNull { it.id == oneTimePaymentViewModel.selectedBankId }
                bankData?.let {
                    // Cleared before recomputing so that a bank with no pending verification fee
                    // does not keep the previous bank's amount.
                    plaidBankVerificationFeeAmount = 0.0
                    applyCustomPlaidBankVerificationFee = false
                    calculatePlaidBankVerificationFee(it)
                }
            }
        }
        if (binding.etAmount.text.toString().isNotEmpty()){
            showProgress()
            val call = App.serverResidentAPI.getProcessingFee(
                totalAmountBase.toString(), stripeOrDwolla, paymentModeType,
                dataManager.propertyId,dataManager.userId,
                dataManager.userType, validationKey,
            )
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetProcessingFeeResponse> {
                override fun onFailure(call: Call<GetProcessingFeeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("getCategories ${errorModel?.msg}")
                    handleError()
                    oneTimePaymentViewModel.handleProcessingFeeFailure(paymentType)
                    hideProgress()
                }
                override fun onResponse(response: GetProcessingFeeResponse?) {
                    oneTimePaymentViewModel.handleProcessingFeeSuccess(paymentType)
                    handleProcessingFeeResponse(this@SpecifyAmountActivity, response)
                    hideProgress()
                }
            }
            )
        }
    }

    /**
     * Only code 200 changes state; any other code shows the server message. Example:
     * totalAmountBase 100.0 and a fee of 2.95 give totalAmount 102.95 before
     * MathUtil.roundTo100Double.
     */
    private fun handleProcessingFeeResponse(activity: SpecifyAmountActivity, response: GetProcessingFeeResponse?) {
        if (response?.code == 200) {
            response.processingFee?.toDouble()?.let {
                activity.processingFee = it
            }
            activity.totalAmount = activity.totalAmountBase + activity.processingFee
            activity.totalAmount = MathUtil.roundTo100Double(activity.totalAmount)
            // The fee note is hidden only when the fee is exactly 0.0.
            activity.binding.tvNote.setVisible(activity.processingFee != 0.0)

            // The adapters are searched by the selected ids, and the card or bank number found is
            // only logged.
            var cardOrBankName: String? = ""
            if (activity.paymentType == 2 && activity.oneTimePaymentViewModel.selectedBankId.isNotEmpty()){
                val adapter = activity.binding.rvBankAccounts.adapter as BankAccountPaymentAdapter
                val item = adapter.data.firstOrNull { activity.oneTimePaymentViewModel.selectedBankId == it.bankId }
                cardOrBankName = item?.bankAccountNumber
            } else if (activity.paymentType == 1 && activity.oneTimePaymentViewModel.selectedCardId.isNotEmpty()){
                val adapter = activity.binding.rvCreditCards.adapter as CardPaymentAdapter
                val item = adapter.data.firstOrNull { activity.oneTimePaymentViewModel.selectedCardId == it.cardId }
                cardOrBankName = item?.cardNumber
            }
            Timber.d("Card/Bank Name : $cardOrBankName ")

            // Builds the charges, fee and total lines only when the response carries a fee. For
            // rent with a positive amount, a verification fee line is added whenever that fee is
            // above zero; other payments also need applyCustomPlaidBankVerificationFee. Example:
            // charges 100.00, fee 2.95 and verification 1.50 print a total of 104.45, while
            // totalAmount stays 102.95.
            response.processingFee?.let {
                activity.setAmount(
                    if (activity.intent.getStringExtra("PAY_FROM") == "rent") {
                        // A field that does not parse counts as 0, which leads to the three-line
                        // summary.
                        val paidAmount = activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0
                        if (paidAmount > 0) {
                            if (activity.plaidBankVerificationFeeAmount > 0.0){
                                activity.resources.getString(R.string.common_charges) + ": $${MathUtil.roundAndShowDouble(
                                    activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0,
                                    2
                                )}" +
                                        "\n${activity.getProcessFeeLabel()}: $${MathUtil.roundAndShowDouble(it.toDouble(), 2)}" +
                                        "\n${activity.resources.getString(R.string.common_verification_fee)}: $${MathUtil.roundAndShowDouble(activity.plaidBankVerificationFeeAmount, 2)}" +
                                        "\n${activity.getTotalPaymentLabel()}: $${
                                            MathUtil.roundAndShowDouble(
                                                activity.totalAmount + activity.plaidBankVerificationFeeAmount,
                                                2
                                            )
                                        }"

                            } else {
                                activity.resources.getString(R.string.common_charges) + ": $${MathUtil.roundAndShowDouble(
                                    activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0,
                                    2
                                )}" +
                                        "\n${activity.getProcessFeeLabel()}: $${MathUtil.roundAndShowDouble(it.toDouble(), 2)}" +
                                        "\n${activity.getTotalPaymentLabel()}: $${
                                            MathUtil.roundAndShowDouble(
                                                activity.totalAmount,
                                                2
                                            )
                                        }"
                            }
                        } else {
                            activity.resources.getString(R.string.common_charges) + ": $${MathUtil.roundAndShowDouble(
                                activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0,
                                2
                            )}" +
                                    "\n${activity.getProcessFeeLabel()}: $${MathUtil.roundAndShowDouble(it.toDouble(), 2)}" +
                                    "\n${activity.getTotalPaymentLabel()}: $${
                                        MathUtil.roundAndShowDouble(
                                            activity.totalAmount,
                                            2
                                        )
                                    }"
                        }
                    } else {
                        if (activity.applyCustomPlaidBankVerificationFee && activity.plaidBankVerificationFeeAmount > 0.0){
                            activity.resources.getString(R.string.common_charges) + ": $${MathUtil.roundAndShowDouble(
                                activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0,
                                2
                            )}" +
                                    "\n${activity.resources.getString(R.string.reservation_processing_fee)}: $${MathUtil.roundAndShowDouble(it.toDouble(), 2)}" +
                                    "\n${activity.resources.getString(R.string.common_verification_fee)}: $${MathUtil.roundAndShowDouble(activity.plaidBankVerificationFeeAmount, 2)}" +
                                    "\n${activity.getTotalPaymentLabel()}: $${
                                        MathUtil.roundAndShowDouble(
                                            activity.totalAmount + activity.plaidBankVerificationFeeAmount,
                                            2
                                        )
                                    }"
                        } else {
                            activity.resources.getString(R.string.common_charges) + ": $${MathUtil.roundAndShowDouble(
                                activity.binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0,
                                2
                            )}" +
                                    "\n${activity.getProcessFeeLabel()}: $${MathUtil.roundAndShowDouble(it.toDouble(), 2)}" +
                                    "\n${activity.getTotalPaymentLabel()}: $${
                                        MathUtil.roundAndShowDouble(
                                            activity.totalAmount,
                                            2
                                        )
                                    }"
                        }
                    }
                )
            }
        } else {
            // A null response also lands here.
            activity.tryShowMessageFromServer(response?.message)
        }
    }


    /**
     * Shows one dialog per outcome and sets processed when it does. A null response, or a branch
     * whose message or err is null, falls through to logging and handleError; only code 200 counts
     * as processed without a message. Progress is hidden on every path.
     */
    fun processResponse(response: MakePaymentResponse?, call: Call<MakePaymentResponse>, reservationId: String) {
        var processed = false
        if (response != null) {
            // On success the OK button returns RESULT_OK and closes the screen, and terms
            // acceptance is stored so the checkbox starts ticked next time.
            if (response.code != null && response.code == 200) {
                val chargeMessage = response.message
                if (chargeMessage != null) {
                    val str_model_alert = resources.getString(R.string.common_alert)
                    showDialogAlert(chargeMessage, str_model_alert, true, reservationId, false)
                }
                App.dataManager.setIsPaymentTermsAndConditionsAccepted(true)
                processed = true
            } else if (!response.errorCode.isNullOrEmpty() && response.errorCode == "weekly_limit_exceeds") {
                // This branch is tested before code 400, so a 400 carrying this error code gets
                // the verify dialog. That dialog's positive button opens the gateway management
                // page instead of closing the screen.
                val err = response.err
                if (err != null) {
                    val becomeVerified = resources.getString(R.string.common_become_verified_member)
                    showDialogAlert(err, becomeVerified, false, "", true)
                    logPaymentFailed(err, call)
                    processed = true
                }
            } else if (response.code != null && response.code == 400) {
                // Plain 400 errors use the base alert and are not logged.
                val err = response.err
                if (err != null) {
                    val str_model_alert = resources.getString(R.string.common_alert)
                    showAlertDialog(str_model_alert, err)
                    processed = true
                }
            } else {
                // Other errors are logged, and their OK button closes the screen with RESULT_OK
                // just as a success does.
                val err = response.err
                if (err != null) {
                    val str_model_alert = resources.getString(R.string.common_alert)
                    showDialogAlert(err, str_model_alert, true, "", false)
                    logPaymentFailed(err, call)
                    processed = true
                }
            }
        }
        if (!processed) {
            logPaymentFailed("Received response is null", call)
            handleError()
        }
        hideProgress()
    }

    /**
     * chargeAmount is always totalAmountBase. Rent sends totalAmount, which already includes the
     * processing fee, as amountToPay. Other payments send the given amountToPay and chargeId, with
     * an absent chargeId becoming an empty string. reservationId is only passed on to
     * processResponse for navigation after success.
     */
    fun makePayment(reservationId: String, chargeId: String?, amountToPay: Double) {
        hideKeyboard()
        showProgress()
        val makePaymentRequest = MakePaymentRequest()
        makePaymentRequest.chargeAmount = totalAmountBase
        when (paymentType) {
            1 -> {
                makePaymentRequest.paymentType = "credit_debit_card"
                makePaymentRequest.selectedCardId = oneTimePaymentViewModel.selectedCardId
            }
            2 -> {
                makePaymentRequest.paymentType = "bank_account"
                makePaymentRequest.selectedBankId = oneTimePaymentViewModel.selectedBankId
            }
        }
        dataManager.propertyId?.let {
            makePaymentRequest.propertyId = it
        }
        if(intent.getStringExtra("PAY_FROM") == "rent"){
            makePaymentRequest.amountToPay = MathUtil.roundTo100Double(totalAmount)
        } else {
            makePaymentRequest.chargeId = chargeId ?: ""
            makePaymentRequest.amountToPay = MathUtil.roundTo100Double(amountToPay)
        }
        val call: Call<MakePaymentResponse> = App.serverResidentAPI.makePayment(dataManager.userId, makePaymentRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<MakePaymentResponse> {
            // A failed call is shown and logged with the request URL; processResponse is not
            // reached.
            override fun onFailure(call: Call<MakePaymentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d(" onFailure ${errorModel?.msg}")
                displayErrorFromErrorModel(errorModel)
                hideProgress()
                logPaymentFailed(errorModel?.msg, call)
            }
            override fun onResponse(response: MakePaymentResponse?) {
                processResponse(response, call, reservationId)
            }
        })
    }

    /**
     * Stores the loaded sources and picks a default one. The bank step needs rent, a non-zero ACH
     * source and a verified, non-deleted default bank with an id. The card step needs a non-zero
     * card source and a default card with a Stripe or Adyen id. Each step is skipped when a picker
     * result already chose the other type. When both pass, the card step runs second, so
     * paymentType ends at 1. The view model then receives the data with the final paymentType.
     */
    fun processPaymentDetailResponse(bankAccount: BankAccountList) {

        this.accountsData = bankAccount.data

        val defaultBank = accountsData?.bankAccounts?.firstOrNull { bankList -> bankList.isDefaultSource == true && bankList.status == "verified" && bankList.isDeleted == false }
        if (defaultBank != null && defaultBank.id != null && intent.getStringExtra("PAY_FROM") == "rent") {
            if (achPaymentSourceType != 0 && (oneTimePaymentViewModel.activityResultPaymentType == null || oneTimePaymentViewModel.activityResultPaymentType == 2)) {
                paymentType = 2
                calculatePlaidBankVerificationFee(defaultBank)
                // Re-reads the amount, since a rent user may have edited it; a non-numeric field
                // gives 0.0.
                binding.etAmount.text.toString().let {
                    totalAmountBase = it.toDoubleOrNull() ?: 0.0
                }
            }
        }

        if (accountsData != null) {
            val defaultCard = accountsData?.savedCards?.firstOrNull {
                it.isDefaultSource == true && it.isDeleted == false
            }
            if (defaultCard != null && (defaultCard.stripeCardId ?: defaultCard.adyenCardId) != null && cardPaymentSourceType != 0 && (oneTimePaymentViewModel.activityResultPaymentType == null || oneTimePaymentViewModel.activityResultPaymentType == 1)) {
                paymentType = 1

                // A non-numeric field leaves totalAmountBase unchanged here, unlike the parse
                // above, which takes it as 0.
                try {
                    totalAmountBase = binding.etAmount.text.toString().toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        oneTimePaymentViewModel.setCardAndBankAccountsData( bankAccount.data, intent.getStringExtra("PAY_FROM"), paymentType)
    }

    /**
     * Empty or missing ids leave the current selection unchanged; both ids can be set at once.
     */
    fun getDefaultCardOrBank(intent: Intent?) {
        intent?.getStringExtra("default_card_id")?.let {
            if (it.isNotEmpty()) {
                oneTimePaymentViewModel.selectedCardId = it
            }
        }
        intent?.getStringExtra("default_bank_id")?.let {
            if (it.isNotEmpty()){
                oneTimePaymentViewModel.selectedBankId = it
            }
        }
    }

    /**
     * Applies a picker's result: a card id clears the bank selection and an "id" clears the card
     * one, so if both are present the bank wins. It also marks an account as selected for
     * enableMakePaymentButton.
     */
    fun getSelectedCardOrBank(intent: Intent?) {
        isAccountSelected = true
        intent?.getStringExtra("cardId")?.let {
            oneTimePaymentViewModel.selectedCardId = it
            oneTimePaymentViewModel.selectedBankId = ""
            intent.getStringExtra("CARD_NAME")?.let {
                oneTimePaymentViewModel.setCardName(it)
            }
        }
        intent?.getStringExtra("id")?.let {
            oneTimePaymentViewModel.selectedCardId = ""
            oneTimePaymentViewModel.selectedBankId = it
        }

        // Missing extras read as 0.0 and false, so a result without them clears any verification
        // fee left from an earlier bank.
        intent?.getDoubleExtra("plaidBankVerificationFeeAmount", 0.0)?.let {
            plaidBankVerificationFeeAmount = it
        }

        intent?.getBooleanExtra("applyCustomPlaidBankVerificationFee", false)?.let {
            applyCustomPlaidBankVerificationFee = it
        }

        // Re-reads the amount; a non-numeric field gives 0.0.
        binding.etAmount.text.toString().let {
            totalAmountBase = it.toDoubleOrNull() ?: 0.0
        }
    }

    /**
     * Does not navigate itself: it hands the booking details bundle and a view-details flag back
     * to the caller as RESULT_OK and closes.
     */
    fun redirectToPreviousActivityIfUserWantsToViewBookingDetails(serviceId: String?) {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("is_create", true)
        val intent = Intent()
        intent.putExtra("RESERVATION_BOOKING_DETAILS_BUNDLE", bundle)
        intent.putExtra("RESERVATION_BOOKING_VIEW_DETAILS", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun redirectToAmenityListing() {
        val intent = Intent()
        intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun redirectToDetailsScreen(bundle: Bundle) {
        // The flags are added to the caller's bundle before the details fragment is created from
        // it.
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        addFragment(ReservationsBookingDetailsFragment.newInstance(bundle), 0)
    }

    fun setPaymentButtonAndTermsText() {
        // paymentType 2 shows the ACH terms, while 0 and 1 show the card terms. Only Dwolla bank
        // payments get the agree-and-pay label.
        val termsConditionsText: String? = if (paymentType == 2) accountsData?.achTermsAndConditions else accountsData?.cardTermsAndConditions
        binding.tvTermsConditions.displayExpandableText(termsConditionsText)

        val paymentText = if (achPaymentSourceType == 2 && paymentType == 2) R.string.common_agree_and_pay else R.string.common_pay
        binding.btnMakePayment.text = resources.getString(paymentText)
    }

    fun shouldCallProcessingFeeApi(): Boolean {
        // Returns false only when nothing is chosen: paymentType 0, activityResultPaymentType
        // equal to 0 and both ids empty. A null activityResultPaymentType is not 0, so in that
        // case the fee call still goes ahead.
        if (paymentType == 0 && oneTimePaymentViewModel.activityResultPaymentType == 0 && oneTimePaymentViewModel.selectedBankId.count() <= 0 && oneTimePaymentViewModel.selectedCardId.count() <= 0)
            return false
        return true
    }

    fun showDuplicatePaymentDialog(
        reservationId: String?,
        chargeId: String?,
        amountToPay: Double,
        title: String,
        description: String
    ) {
        // No dialog is shown once the activity is finishing. Yes goes to
        // onDuplicatePaymentConfirmed with the same reservation, charge and amount; No goes to
        // onDuplicateDialogDismissed.
        if (!isFinishing) {
            Utils.showAlertDialog(
                this,
                title,
                description,
                resources.getString(R.string.common_yes),
                resources.getString(R.string.common_no),
                onDuplicatePaymentConfirmed(this, reservationId, chargeId, amountToPay),
                onDuplicateDialogDismissed,
                false
            )
        }
    }

    fun showReservationSuccessDialog(
        message: String?,
        reservationId: String?,
        amenityDisplayName: String?
        ) {
        // The dialog is built once and reused, so a later call keeps the first call's message. A
        // message containing "failed" (case-sensitive) is shown as is; otherwise the amenity name
        // is shown.
        if (actionAlertDialog == null) {
            actionAlertDialog = ActionAlertDialog.Builder(this)
                .setTitle(R.string.reservation_booking_successful_label)
                .setMessage(if (message?.contains("failed", false) == true) message else amenityDisplayName)
                .setCancelBtnLabel(R.string.common_close)
                .setActionBtnLabel(R.string.common_view_details)
                .setActionBtnColor(R.color.blueTheme)
                .setCancelable(false)
                .setCancelableTouchOutSide(false)
                .build()
        }
        actionAlertDialog?.show(onReservationDialogAction(this, reservationId))
    }

    /**
     * Sends the message with the request URL, which is null when no call is given.
     */
    private fun logPaymentFailed(message: String?, call: Call<*>?) {
        DataDogLogger.sendIssue("Make Payment Failed", "Message: $message\nRequest Url: ${call?.request()?.url}", "Payment")
    }

    fun showDialogAlert(
        alertText: String,
        title: String,
        isFinish: Boolean,
        reservationId: String,
        isWeeklyLimitReach: Boolean = false
    ) {
        // The positive label is Verify for the weekly-limit case and OK otherwise; Cancel does
        // nothing.
        Utils.showAlertDialog(
            this,
            title,
            alertText,
            if (isWeeklyLimitReach) resources.getString(R.string.common_verify) else resources.getString(R.string.common_ok),
            resources.getString(R.string.common_cancel),
            {
                // Closing sets RESULT_OK first; for reservations, the booking details fragment is
                // then added with the reservation id.
                if (isFinish) {
                    setResult(RESULT_OK)
                    finish()
                    if (intent.getStringExtra("PAY_FROM") == "reservation") {
                        val bundle = Bundle()
                        bundle.putString("service_id", reservationId)
                        bundle.putBoolean("is_create", true)
                        redirectToDetailsScreen(bundle)
                    }
                } else if (isWeeklyLimitReach) {
                    // Weekly limit reached: open the payment gateway management page
                    WebViewHelper.openWebUrl(this, dataManager.baseUrl + "#/app/user/payments/gateway_management")
                }
            },
            {}
        )
    }

    /**
     * Empty text is ignored, leaving the previous summary. For payments other than rent with a
     * card selected, a card line with the view model's card name is appended when that name is not
     * empty.
     */
    fun setAmount(payNowText: String) {
        if (payNowText.isNotEmpty()) {
            binding.tvAmountToPay.text = payNowText
            amountPaySummaryText = payNowText

            if(intent.getStringExtra("PAY_FROM") != "rent" && oneTimePaymentViewModel.selectedCardId.isNotEmpty())
            {
                oneTimePaymentViewModel.cardName.let {
                    if(it.isNotEmpty()){
                        val cardSummaryText = amountPaySummaryText + "\n ${Utils.getStringLabelWithColon(baseContext, R.string.common_card)} $it"
                        binding.tvAmountToPay.text = cardSummaryText
                    }
                }
            }
        }
    }

    /**
     * Must run before getSavedAccountsAndCards and processPaymentDetailResponse, which both read
     * these codes.
     */
    fun setPaymentSource() {
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        cardPaymentSourceType = dataManager.cardPaymentSource ?: 0
    }

    fun getSavedAccountsAndCards() {
        // A reservation with no card source (0) loads the property's payment settings instead of
        // the saved sources.
        if (intent.getStringExtra("PAY_FROM") == "reservation" && cardPaymentSourceType == 0) {
            oneTimePaymentViewModel.fetchPropertyPaymentSetting()
        } else {
            oneTimePaymentViewModel.fetchPaymentDetails(intent.getStringExtra("PAY_FROM"))
        }
    }

    fun getTotalPaymentLabel(): String {
        return resources.getString(R.string.common_total_payment)
    }

    fun getProcessFeeLabel(): String {
        return resources.getString(R.string.reservation_processing_fee)
    }

    fun calculatePlaidBankVerificationFee(data: BankAccount) {
        // Sets the fee only for a bank whose custom fee applies, is unpaid, is borne by "resident"
        // (exact case) and is above 0.0. It never clears the fields, so callers reset them first,
        // as getProcessingFee does.
        if ((data.applyCustomPlaidBankVerificationFee == true) &&
            (data.isPlaidBankVerificationFeePaid == false) &&
            data.processingFeeBearerForPlaidVerification.equals("resident", ignoreCase = false) &&
            data.plaidBankVerificationFeeAmount > 0.0
        ) {
            plaidBankVerificationFeeAmount = data.plaidBankVerificationFeeAmount
            data.applyCustomPlaidBankVerificationFee?.let {
                applyCustomPlaidBankVerificationFee = it
            }
        }
    }

    fun enableMakePaymentButton() {
        // The button is enabled only when the terms are ticked and an account is picked; otherwise
        // it is disabled and dimmed to half opacity.
        if (binding.cbTermsConditions.isChecked) {
            if (isAccountSelected) {
                binding.btnMakePayment.isEnabled = true
                binding.btnMakePayment.alpha = 1.0f
            } else{
                binding.btnMakePayment.isEnabled = false
                binding.btnMakePayment.alpha = 0.5f
            }
        } else{
            binding.btnMakePayment.isEnabled = false
            binding.btnMakePayment.alpha = 0.5f
        }
    }

    fun closeSpecificAmountActivity() {
        // Tells the caller the booking screen was closed, then finishes.
        val intent = Intent()
        intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", true)
        setResult(RESULT_OK, intent)
        finish()
    }

}
