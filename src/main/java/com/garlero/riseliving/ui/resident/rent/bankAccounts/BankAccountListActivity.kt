/*
 * Lists the resident's saved bank accounts and lets them pick one for the caller, delete one,
 * verify one, or make one the default payment source. onCreate sets up the toolbar and the adapter
 * and shows an empty list. When the user has "pay" access, it starts onContentLoadStart, whose
 * observer rebuilds the list through getList. New accounts come from an options sheet. The manual
 * path returns through resultLauncher. The Plaid path goes through linkAccountToPlaid, which
 * stores the public token and metadata on viewModel for showUserInfoForm to read later.
 * bankAccountList is the adapter's backing list, so each change to it is followed by an adapter
 * notify call.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.plaid.link.OpenPlaidLink
import com.plaid.link.result.LinkExit
import com.plaid.link.result.LinkSuccess
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCardsListBinding
import com.garlero.riseliving.databinding.DialogUserAccountInfoBinding
import com.garlero.riseliving.databinding.DialogVerifyBankAccountBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.realm.RealmList
import retrofit2.Call
import timber.log.Timber

class BankAccountListActivity : BaseActivity() {
    lateinit var binding: ActivityCardsListBinding
    /**
     * Holds the Plaid public token and link metadata between the Plaid Link result and
     * showUserInfoForm, and emits the three events observed in onCreate.
     */
    val viewModel: BankAccountListViewModel by viewModels()

    var adapter: BankAccountAdapter? = null
    /**
     * Declared val and handed to the adapter in initAdapter, so it is changed in place (clear,
     * add, removeAt) and never replaced.
     */
    val bankAccountList = ArrayList<BankAccount>()

    /**
     * Separate view model, used here only to fetch the account list in onContentLoadStart.
     */
    var bankAccountViewModel: BankAccountViewModel? = null
    /**
     * Read from the "displayAccountType" intent extra and stays empty when the extra is missing.
     * "account_payments" turns on the terms gate and "account_concierge" forces account type 1.
     */
    var displayAccountType: String = ""
    /**
     * Comes from dataManager.achPaymentSource, with null becoming 0. The value 2, together with
     * "account_payments", turns on the terms checkbox and the home-check refresh.
     */
    var achPaymentSourceType = 0
    /**
     * Stays null until PropertyPaymentSettingCallback stores a fee. While it is null, tapping the
     * Plaid option does nothing.
     */
    var instantBankVerificationFee: Float? = null
    /**
     * showVerificationOptions only wires up and shows the sheet when this is non-null. The sheet's
     * dismiss callback sets it back to null.
     */
    var addAccountFragment: AddBankAccountFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]

        // initUi runs first because it reads displayAccountType and achPaymentSourceType, which
        // onContentLoadStart needs. getList() with no argument clears the list and shows the
        // empty-state text.
        initUi()
        initAdapter()
        getList()

        // Without "pay" access no fetch is made, so the list stays empty and the no-results text
        // stays visible.
        if (isServiceCategoryAccess("pay")) {
            showProgress()
            onContentLoadStart()
        }

        viewModel.linkTokenEvent.observe(this, LinkTokenHandler(this))
        viewModel.verifyBankAccountEvent.observe(this, VerifyBankAccountHandler(this))
        viewModel.addNewBankAccountEvent.observe(this, AddNewBankAccountHandler(this))
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        intent?.let { mainIntent ->
            mainIntent.getStringExtra("displayAccountType")?.let { tmpType ->
                displayAccountType = tmpType
            }
        }

        // A missing payment source becomes 0, which leaves the terms gate off and sends 0 as the
        // account type for the list fetch.
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        binding.btnAddNewEntry.setOnClickListener(AddNewEntryClickListener(this))
        binding.progressBar.invisible()
        binding.btnAddNewEntry.text = resources.getString(R.string.payments_add_account)
        binding.toolbar.title = resources.getString(R.string.payments_saved_bank_accounts)
        binding.tvNoResults.text = resources.getString(R.string.payments_no_saved_bank_account)


        // Terms gate. The button is only enabled while the checkbox is ticked, and the box starts
        // from the stored acceptance flag (null counts as false). The checkbox and its text only
        // become visible after a successful list load.
        if (displayAccountType == "account_payments" &&  achPaymentSourceType == 2) {
            binding.btnAddNewEntry.text = resources.getString(R.string.payments_agree_and_add_account)
            binding.cbTermsConditions.setOnCheckedChangeListener { _, _ ->
                enableAddAccountButton()
            }

            val isAccepted = dataManager.isPaymentTermsAndConditionsAccepted
            binding.cbTermsConditions.isChecked = isAccepted ?: false
            enableAddAccountButton()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentBankAccountList)
    }

    /**
     * Runs on first load and again after a delete, a successful verify, and a successful manual
     * add. Each call observes the LiveData returned by a new getBankAccountList request.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()

        // For example, "account_concierge" asks for type 1 whatever the source is, while
        // "account_payments" with source 2 asks for type 2.
        val localDisplayAccountType = if (displayAccountType == "account_concierge") 1 else achPaymentSourceType

        bankAccountViewModel?.getBankAccountList(localDisplayAccountType)?.observe(this) { response ->

            hideProgress()

            // A success with a null bankAccounts leaves the current rows untouched, because
            // getList is only called when the list is non-null.
            if (response.errorMessage.isNullOrEmpty()) {
                Timber.d("BankAccountListActivity: getSavedAccountList - ${response.data?.bankAccounts?.size} - PaymentType:  $localDisplayAccountType  - Success")
                response.data?.bankAccounts?.let { it1 -> getList(it1) }

                val paymentSourceType = response.data
                // The terms text comes from the same response, so it and the checkbox only appear
                // once the load succeeds.
                if (displayAccountType == "account_payments" &&  achPaymentSourceType == 2) {
                    binding.cbTermsConditions.visible()
                    binding.tvTermsConditions.visible()

                    binding.tvTermsConditions.displayExpandableText(paymentSourceType?.achTermsAndConditions)
                }
            } else {
                Timber.d("BankAccountListActivity: getSavedAccountList - PaymentType: $localDisplayAccountType - Failed")
                // On failure the existing rows stay and only a snackbar with the error is shown.
                showSnackBarWithAction(response.errorMessage)
            }
        }
    }

    fun initAdapter() {
        // The isChoice flag comes from the caller's intent and is passed to the adapter unchanged.
        val isChoice = intent.getBooleanExtra("isChoice", false)
        adapter = BankAccountAdapter(bankAccountList, applicationContext, isChoice)
        val layoutManager =  WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter?.setListener(object : BankAccountAdapter.BankAccountAdapterListener {
            override fun onClickItem(position: Int) {
                // Positions outside the list are ignored, so a stale tap after the list changes
                // can't index out of range.
                if (position < 0 || position >= bankAccountList.size) {
                    return
                }

                // Accounts that are "approval-pending" or "unverified" can't be chosen. Instead
                // the user is asked to verify, where "Verify" opens showVerifyDialog and "Later"
                // does nothing.
                if ((bankAccountList[position].status == "approval-pending") || (bankAccountList[position].status == "unverified")) {
                    val verification = resources.getString(R.string.common_verification)
                    val verifyBankAccount = resources.getString(R.string.payments_verify_bank_account)
                    val button1 = resources.getString(R.string.common_verify)
                    val button2 = resources.getString(R.string.common_later)
                    Utils.showAlertDialog(this@BankAccountListActivity, verification, verifyBankAccount, button1, button2, { showVerifyDialog(bankAccountList[position].id) }, {})
                } else {
                    // A verified account is returned to the caller as the "id" extra with
                    // RESULT_OK, and this screen finishes.
                    val intent = Intent()
                    intent.putExtra("id", bankAccountList[position].id)

                    val plaidBankVerificationFeeAmount =
                        bankAccountList[position].plaidBankVerificationFeeAmount
                    val applyCustomPlaidBankVerificationFee =
                        bankAccountList[position].applyCustomPlaidBankVerificationFee
                    val plaidBankVerificationFeePaid =
                        bankAccountList[position].isPlaidBankVerificationFeePaid
                    val processingFeeBearerForPlaidVerification =
                        bankAccountList[position].processingFeeBearerForPlaidVerification

                    // Pass the Plaid verification fee on only when the resident still has to pay it
                    if (applyCustomPlaidBankVerificationFee == true && plaidBankVerificationFeePaid == false
                        && "resident" == processingFeeBearerForPlaidVerification
                        && 0.0 < plaidBankVerificationFeeAmount
                    ) {
                        // For example, a fee of 2.5 with the custom flag true, the fee unpaid and
                        // the bearer "resident" adds both fee extras. A fee of 0.0, a paid fee or
                        // another bearer returns only the id.
                        val plaidBankVerificationFeeAmount =
                            bankAccountList[position].plaidBankVerificationFeeAmount
                        intent.putExtra("plaidBankVerificationFeeAmount", plaidBankVerificationFeeAmount)

                        val applyCustomPlaidBankVerificationFee =
                            bankAccountList[position].applyCustomPlaidBankVerificationFee
                        intent.putExtra("applyCustomPlaidBankVerificationFee", applyCustomPlaidBankVerificationFee)
                    }

                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

            override fun onClickDelete(position: Int) {
                if (position < 0 || position >= bankAccountList.size) {
                    return
                }

                deleteBankAccount(bankAccountList[position].id, position)
            }

            // Same verification gate as onClickItem. A verified account is sent to
            // setDefaultPaymentSource with sourceType "bank_account", and the reply goes to
            // SetDefaultBankAccountCallback along with that account's id.
            override fun onClickDefault(position: Int) {
                if (position < 0 || position >= bankAccountList.size) {
                    return
                }

                if ((bankAccountList[position].status == "approval-pending") || (bankAccountList[position].status == "unverified")) {
                    val verification = resources.getString(R.string.common_verification)
                    val verifyBankAccount = resources.getString(R.string.payments_verify_bank_account)
                    val button1 = resources.getString(R.string.common_verify)
                    val button2 = resources.getString(R.string.common_later)

                    Utils.showAlertDialog(this@BankAccountListActivity, verification, verifyBankAccount, button1, button2, { showVerifyDialog(bankAccountList[position].id) }, {})
                } else {
                    showProgress()

                    val request = DefaultPaymentCardRequest()
                    request.sourceId = bankAccountList[position].id
                    request.sourceType = "bank_account"

                    val call = App.serverResidentAPI.setDefaultPaymentSource(dataManager.propertyId, dataManager.userId, request)
                    ApiHelper.enqueueWithRetry(call, SetDefaultBankAccountCallback(this@BankAccountListActivity, bankAccountList[position].id))
                }
            }
        })

        // The adapter and layout manager are attached here, after the listener, so the first taps
        // already reach it.
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutManager
        binding.rvData.isNestedScrollingEnabled = false
    }

    /**
     * Shows the progress bar, which both callbacks hide again.
     */
    fun deleteBankAccount(bankAccountId: String?, position: Int) {
        binding.progressBar.visible()

        val call = App.serverResidentAPI.deleteBankAccount(dataManager.propertyId, dataManager.userId, bankAccountId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteBankAccountResponse> {
            override fun onFailure(
                call: Call<DeleteBankAccountResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                Timber.e("BankAccountListActivity - deleteBankAccount - onFailure: ${errorModel?.msg}")
                errorModel?.msg?.let { toast(it) }

                binding.progressBar.invisible()
            }

            override fun onResponse(response: DeleteBankAccountResponse?) {
                // Only a non-null response with code 200 counts as a deletion. Anything else shows
                // the server's errorMessage, or a generic message when that is null.
                if (response != null && response.code != null && response.code == 200) {
                    // The row is found by id when the response arrives rather than by the tapped
                    // position. This way a list that was reloaded in the meantime doesn't lose the
                    // wrong row, and an id that is already gone changes nothing.
                    val index = bankAccountList.indexOfFirst { it.id == bankAccountId }
                    if (index >= 0) {
                        bankAccountList.removeAt(index)
                        adapter?.notifyItemRemoved(index)
                        // Updates the rows after the removed one. For example, removing index 1
                        // from four rows leaves three and refreshes range (1, 2).
                        adapter?.notifyItemRangeChanged(index, bankAccountList.size - index)
                    }
                    response.message?.let { showDialogAlert(it, resources.getString(R.string.common_alert)) }
                    // Reloads from the server, and the reload then replaces the local list through
                    // getList.
                    onContentLoadStart()
                    binding.tvNoResults.setVisible(bankAccountList.isEmpty())
                } else {
                    val errorMessage = response?.errorMessage ?: resources.getString(R.string.common_something_went_wrong)
                    showDialog(errorMessage, resources.getString(R.string.common_alert))
                }

                binding.progressBar.invisible()
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun getList(bankAccountsList: RealmList<BankAccount>? = null) {
        bankAccountList.clear()
        adapter?.notifyDataSetChanged()

        if (bankAccountsList != null) {
            for (item in bankAccountsList) {
                if (item.isDeleted == false) {
                    bankAccountList.add(item)
                    adapter?.notifyItemInserted(bankAccountList.size - 1)
                }
            }

            // The database receives a new ArrayList copy of the filtered rows.
            dbHelper.saveArrayToDB(bankAccountList.toCollection(ArrayList()))
        }

        binding.progressBar.invisible()
        binding.tvNoResults.setVisible(bankAccountList.isEmpty())
    }

    /**
     * Does nothing once the activity is finishing, so a late network reply doesn't open a dialog
     * on a closing screen.
     */
    fun showDialog(alertText: String, title: String) {
        if (!isFinishing) {
            Utils.showAlertDialog(
                context = this@BankAccountListActivity,
                title = title,
                subTitle = alertText,
                positiveTxt = resources.getString(R.string.common_ok),
                positiveBlock = {}
            )
        }
    }

    /**
     * Confirms the instant-verification fee. "Proceed" asks the view model for a Plaid link token
     * for this package, and "Cancel" does nothing.
     */
    fun showDialogAlert(alertText: String) {
       Utils.showAlertDialog(
            context = this@BankAccountListActivity,
            title = resources.getString(R.string.common_alert),
            subTitle = alertText,
            positiveTxt = resources.getString(R.string.payments_proceed),
            negativeTxt = resources.getString(R.string.common_cancel),
            positiveBlock = {
                             viewModel.fetchLinkToken(packageName)
            },
            negativeBlock = {}
        )
    }

    /**
     * Called by PropertyPaymentSettingCallback after the payment settings request succeeds. The
     * manual option opens AddBankAccountsActivity through resultLauncher, passing
     * displayAccountType. The Plaid option depends on instantBankVerificationFee.
     */
    fun showVerificationOptions() {
        addAccountFragment?.let { fragment ->
            fragment.setListener(object : AddBankAccountFragment.AddBankAccountFragmentListener {
                override fun onClickManual() {
                    val intent = Intent(this@BankAccountListActivity, AddBankAccountsActivity::class.java)
                    intent.putExtra("addAccountType", displayAccountType)
                    resultLauncher.launch(intent)
                }

                @SuppressLint("StringFormatMatches")
                override fun onClickPlaid() {

                    instantBankVerificationFee?.let {
                        // For example, a fee of 1.5 first shows the formatted fee text for
                        // confirmation, while a fee of 0 fetches the link token at once.
                        if (it > 0) {
                            val alertText =
                                resources.getString(R.string.payments_instant_account_verification_fee_text,instantBankVerificationFee)
                            showDialogAlert(alertText)
                        } else {
                            viewModel.fetchLinkToken(packageName)
                        }
                    }
                }

                override fun onDismissFragment() {
                    addAccountFragment = null
                }
            })
        }

        // Showing is posted to the main looper, so it runs after the current message, once the
        // listener above has been attached.
        Handler(Looper.getMainLooper()).post {
            addAccountFragment?.show(supportFragmentManager, AddBankAccountFragment().tag)
        }
    }

    /**
     * Only for "account_payments" with source type 2 and no stored dwollaCustomerId. In that case
     * BaseServerDataHelper fetches and stores home-check data.
     */
    fun getHomeCheckAndSave() {
        if (displayAccountType == "account_payments" && achPaymentSourceType == 2) {
            if (dataManager.dwollaCustomerId.isNullOrEmpty()) {
                BaseServerDataHelper.getHomeCheckAndSave(applicationContext, dataManager = dataManager)
            }
        }
    }

    /**
     * Registered as a property so it exists before the activity starts, which the Activity Result
     * API requires. Only RESULT_OK reloads the list and the home-check data; a cancelled add
     * changes nothing.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            showProgress()
            onContentLoadStart()
            getHomeCheckAndSave()
        }
    }

    /**
     * Disabling the button also dims it to half opacity, so an unticked terms box shows it as
     * unavailable.
     */
    fun enableAddAccountButton() {
        if (binding.cbTermsConditions.isChecked) {
            binding.btnAddNewEntry.isEnabled = true
            binding.btnAddNewEntry.alpha = 1f
        } else {
            binding.btnAddNewEntry.isEnabled = false
            binding.btnAddNewEntry.alpha = 0.5f
        }
    }

    /**
     * Collects two amounts for an account that is pending verification. Both fields get a "0."
     * prefix through ViewUtil, and their text is read and sent when Verify is tapped.
     */
    fun showVerifyDialog(bankAccountId: String?) {
        val builder = AlertDialog.Builder(this)
        val verifyDialogBinding = DialogVerifyBankAccountBinding.inflate(LayoutInflater.from(this))
        builder.setView(verifyDialogBinding.root)
        val dialog = builder.create()
        ViewUtil.setPrefixToEditText(verifyDialogBinding.etAmount1, "0.")
        ViewUtil.setPrefixToEditText(verifyDialogBinding.etAmount2, "0.")

        verifyDialogBinding.btnLater.setOnClickListener { dialog.dismiss() }

        verifyDialogBinding.btnVerify.setOnClickListener {
            dialog.dismiss()
            val amount1 = verifyDialogBinding.etAmount1.text.toString()
            val amount2 = verifyDialogBinding.etAmount2.text.toString()
            // The progress bar shown here is hidden in both onResponse and onFailure.
            binding.progressBar.visible()

            val call = App.serverResidentAPI.verifyBankAccount(dataManager.propertyId, dataManager.userId, bankAccountId, amount1, amount2)
            ApiHelper.enqueueWithRetry(call, object :
                OnCallbackListener<VerifyBankAccountResponse> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: VerifyBankAccountResponse?) {
                    Timber.d("BankAccountListActivity: verifyBankAccount - Success")
                    // On code 200 the list is emptied at once and reloaded. Otherwise "err" is
                    // shown when it is non-empty, else "message", and nothing is shown when both
                    // are null.
                    if (response != null && response.code != null && response.code == 200) {
                        bankAccountList.clear()
                        adapter?.notifyDataSetChanged()
                        onContentLoadStart()
                        response.message?.let { showDialogAlert(it, resources.getString(R.string.common_alert)) }
                    } else {
                        if (response?.err.isNullOrEmpty()) {
                            response?.message?.let { showDialogAlert(it, resources.getString(R.string.common_alert)) }
                        } else {
                            response?.err?.let { showDialogAlert(it, resources.getString(R.string.common_alert)) }
                        }
                    }

                    binding.progressBar.invisible()
                }

                override fun onFailure(
                    call: Call<VerifyBankAccountResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    Timber.e("BankAccountListActivity - verifyBankAccount - onFailure: ${errorModel?.msg}")
                    errorModel?.msg?.let { toast(it) }

                    binding.progressBar.invisible()
                }
            })
        }

        val layoutParams = WindowManager.LayoutParams()

        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.transparent)))

        // The width is applied after show(). The window's current attributes are copied, and only
        // the width is replaced with the dialog_width_300 integer converted from dp to px.
        dialog.show()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), applicationContext)
        dialog.window?.attributes = layoutParams
    }

    /**
     * Builds an add-account request from the Plaid data stored on viewModel plus the given
     * processorToken. If a dwollaCustomerId is stored, it submits straight away. Otherwise it
     * first asks for the account holder's name and email.
     */
    fun showUserInfoForm(processorToken: String) {
        // Only the first linked account is used, and both the id and the name are null when the
        // metadata lists no accounts.
        val accountId = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.id else null
        val publicToken = viewModel.publicToken
        val bankName = viewModel.linkMetadata?.institution?.name
        val accountType = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.name else null

        if (!dataManager.dwollaCustomerId.isNullOrEmpty()) {
            val request = AddNewBankAccountRequest()
            // Plaid account names carry a "Plaid " prefix before the account type
            if (accountType != null && accountType.contains("Plaid ".trim())) {
                request.bankAccountType = accountType.removePrefix("Plaid ").lowercase(LocaleHelper.appLocale)
            } else {
                request.bankAccountType = accountType?.lowercase(LocaleHelper.appLocale)
            }
            request.publicToken = publicToken
            request.accountId = accountId
            request.bankName = bankName
            request.processorToken = processorToken
            // Gateway type is fixed at 2 here, unlike the verify request in linkAccountToPlaid,
            // which depends on displayAccountType.
            request.gatewayType = 2
            viewModel.addNewBankAccount(request)
        } else {
            // No payment customer yet: ask for the account holder's details first
            hideProgress()
            val builder = AlertDialog.Builder(this)
            val dialogUserAccountBinding = DialogUserAccountInfoBinding.inflate(LayoutInflater.from(this))
            builder.setView(dialogUserAccountBinding.root)
            val alertDialog = builder.create()
            // The form is prefilled from the stored user profile.
            dialogUserAccountBinding.etFirstName.setText(dataManager.firstName)
            dialogUserAccountBinding.etLastName.setText(dataManager.lastName)
            dialogUserAccountBinding.etEmail.setText(dataManager.userEmail)

            dialogUserAccountBinding.btnCancel.setOnClickListener { alertDialog.dismiss() }

            dialogUserAccountBinding.btnSubmit.setOnClickListener {
                // All three fields must be non-blank after trimming, but the untrimmed text is
                // what goes into the request. If a field is blank, a validation toast appears and
                // the dialog stays open.
                if (dialogUserAccountBinding.etFirstName.text.toString().trim().isNotEmpty()
                    && dialogUserAccountBinding.etLastName.text.toString().trim().isNotEmpty()
                    && dialogUserAccountBinding.etEmail.text.toString().trim().isNotEmpty()
                ) {
                    alertDialog.dismiss()
                    val request = AddNewBankAccountRequest()
                    request.accountHolderFirstName = dialogUserAccountBinding.etFirstName.text.toString()
                    request.accountHolderLastName = dialogUserAccountBinding.etLastName.text.toString()
                    request.accountHolderEmail = dialogUserAccountBinding.etEmail.text.toString()
                    if (accountType != null && accountType.contains("Plaid ".trim())) {
                        request.bankAccountType = accountType.removePrefix("Plaid ").lowercase(LocaleHelper.appLocale)
                    } else {
                        request.bankAccountType = accountType?.lowercase(LocaleHelper.appLocale)
                    }
                    request.publicToken = publicToken
                    request.accountId = accountId
                    request.bankName = bankName
                    request.processorToken = processorToken
                    request.gatewayType = 2
                    showProgress(false)
                    viewModel.addNewBankAccount(request)
                } else {
                    toast(resources.getString(R.string.common_field_validator))
                }
            }

            val layoutParams = WindowManager.LayoutParams()

            alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.transparent)))

            alertDialog.show()
            layoutParams.copyFrom(alertDialog.window?.attributes)
            layoutParams.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), applicationContext)
            alertDialog.window?.attributes = layoutParams
        }
    }

    /**
     * Plaid Link launcher. A success stores the public token and metadata on viewModel, which
     * showUserInfoForm reads later, and then requests bank verification. An exit shows Plaid's
     * display message, or a generic message when there is no error.
     */
    val linkAccountToPlaid =
        registerForActivityResult(OpenPlaidLink()) {
            when (it) {
                is LinkSuccess -> {
                    viewModel.publicToken = it.publicToken
                    viewModel.linkMetadata = it.metadata

                    val verifyBankRequest = VerifyBankRequest()
                    val gatewayType = dataManager.achPaymentSource
                    // Concierge uses gateway 1. Otherwise dataManager.achPaymentSource is used as
                    // is, so a null source stays null here, unlike achPaymentSourceType, which
                    // defaults to 0.
                    verifyBankRequest.gatewayType = if (displayAccountType == "account_concierge") 1 else gatewayType
                    verifyBankRequest.publicToken = viewModel.publicToken
                    // As in showUserInfoForm, only the first linked account's id is sent, and it
                    // is null when no accounts are listed.
                    verifyBankRequest.accountId = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.id else null

                    viewModel.verifyBankAccount(verifyBankRequest)
                }
                is LinkExit -> {
                    val errorMsg = it.error?.displayMessage ?: resources.getString(R.string.common_something_went_wrong)
                    this.showSnackBarMessage(errorMsg)
                }
            }
        }
}
