/*
 * Lets a resident add a bank account by turning the entered routing and account numbers into a
 * Stripe bank-account token and posting that token to the resident API. onCreate reads the
 * addAccountType extra before initUi so the layout choice can use it, and it registers the key
 * observer before asking for the Stripe public key. Submit calls submitStripeAccountRequest at
 * once when a key is held. Otherwise it tags the button and refetches the key, and the observer
 * submits when the key arrives. The token callback hands off to addNewBankAccount, whose reply
 * goes through showDialogAlert, where OK closes the screen only for code 200.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddBankAccountBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.DialogAlertCallback
import com.garlero.riseliving.models.common.GetCountriesResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.BankAccountTokenParams
import com.stripe.android.model.Token
import retrofit2.Call
import timber.log.Timber

class AddBankAccountsActivity : BaseActivity() {
    lateinit var binding: ActivityAddBankAccountBinding

    /**
     * Empty until the observer stores a key; the submit handler uses emptiness to decide between
     * fetching the key first and submitting now.
     */
    var stripePublicKey = ""

    private val stripeViewModel by viewModels<StripeViewModel>()

    var addAccountType = ""
    /**
     * Read from dataManager in initUi, defaulting to 0; together with addAccountType it picks
     * which of the two form layouts is shown.
     */
    var achPaymentSourceType = 0
    /**
     * Sent in the Stripe token params; starts as Individual and changes only through the
     * holder-type radio group.
     */
    var accountHolderType = BankAccountTokenParams.Type.Individual

    /**
     * These three lists are parallel: each country is added to all three at once, so one index
     * gives a country's name, id and code. A code may be an empty string.
     */
    private val countriesNames = ArrayList<String>()
    private val countriesIds = ArrayList<String>()
    private val countriesCodes = ArrayList<String>()

    /**
     * Set by the country field's text watcher, but submitStripeAccountRequest overwrites it before
     * use.
     */
    var countryCode = ""
    private var countryName = ""
    private var countryId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddBankAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra leaves addAccountType empty, which sends initUi to the holder-name and
        // country layout.
        if (intent != null) {
            intent?.getStringExtra("addAccountType")?.let {
                addAccountType = it
            }
        }

        initUi()
        observeOnStripeKey()

        stripeViewModel.getStripePublicKey(false)

        val countriesApi = App.serverResidentAPI.getCountries()
        ApiHelper.enqueueWithRetry(countriesApi, object : OnCallbackListener<GetCountriesResponse> {
            override fun onResponse(response: GetCountriesResponse?) {
                response?.data?.forEach {
                    val name = it.name ?: ""
                    val code = it.abbreviation ?: ""
                    val id = it.id ?: ""

                    // A country is kept only when both name and id are non-empty, so the lists
                    // never hold a blank name for the picker or the name match.
                    if (name != "" && id != "") {
                        countriesNames.add(name)
                        countriesIds.add(id)
                        countriesCodes.add(code)
                    }
                }
            }

            // A failed country load is only logged, leaving the lists empty, so the country picker
            // shows no items.
            override fun onFailure(call: Call<GetCountriesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable " + errorModel?.msg)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAddBankAccounts)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true tells the toolbar the up press was handled after back navigation.
        onBackPressed()
        return true
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        achPaymentSourceType = dataManager.achPaymentSource ?: 0

        // The account-type layout is used only when both conditions hold, for example
        // addAccountType "account_payments" with source 2; any other pair takes the else branch.
        if (addAccountType == "account_payments" && achPaymentSourceType == 2) {
            val dwollaCustomerId = App.dataManager.dwollaCustomerId
            // The name and email fields show only when no customer id is stored. A null or "" id
            // shows them, and "abc" hides all three.
            val isFieldVisible = !(dwollaCustomerId != null && dwollaCustomerId.isNotEmpty())
            binding.tilFirstName.setVisible(isFieldVisible)
            binding.tilLastName.setVisible(isFieldVisible)
            binding.tilEmail.setVisible(isFieldVisible)

            binding.spinnerAccountType.visible()
            binding.tilBankAccountHolder.gone()
            binding.tilCountry.gone()
            binding.rgHolderType.gone()
            "${resources.getString(R.string.payments_bank_account_type)}".also { binding.tvAccountHolderType.text = it }

            binding.etFirstName.setText(App.dataManager.firstName)
            binding.etLastName.setText(App.dataManager.lastName)
            binding.etEmail.setText(App.dataManager.userEmail)

            val accountTypes = ArrayList<String>()
            accountTypes.add(resources.getString(R.string.payments_account_type_checking))
            accountTypes.add(resources.getString(R.string.payments_account_type_saving))

            binding.spinnerAccountType.setItems(accountTypes)
            binding.spinnerAccountType.setOnClickListener {
                hideKeyboard()
            }

        } else {
            binding.tilFirstName.gone()
            binding.tilLastName.gone()
            binding.tilEmail.gone()

            binding.spinnerAccountType.gone()

            binding.tilBankAccountHolder.visible()
            binding.tilCountry.visible()
            binding.rgHolderType.visible()
            binding.tvAccountHolderType.text = Utils.getStringLabelWithColon(this, R.string.payments_bank_account_name)

            // Looks up the checked button and maps it to the Stripe holder type; any other id
            // leaves accountHolderType unchanged.
            binding.rgHolderType.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                when (radioButton.id) {
                    binding.rbIndividual.id -> {
                        accountHolderType = BankAccountTokenParams.Type.Individual
                    }
                    binding.rbCompany.id -> {
                        accountHolderType = BankAccountTokenParams.Type.Company
                    }
                }
            }

            binding.etCountry.setOnClickListener {
                // The picker lists whatever names have loaded so far; picking one sets the field
                // text, and the watcher below then resolves its code and id.
                AlertDialog.Builder(this)
                    .setItems(countriesNames.toTypedArray()) { _, which ->
                        binding.etCountry.setText(countriesNames[which])
                    }
                    .show()
            }
            // The default text is set before the watcher is attached, so this first value does not
            // fill countryName, countryCode or countryId.
            binding.etCountry.setText(resources.getString(R.string.common_default_country))
            binding.etCountry.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(searchChar: CharSequence, start: Int, count: Int, after: Int) {}
                // Compares the whole field text with each country name, ignoring case in the app
                // locale. Typing "canada" matches "Canada" at index i and copies index i from all
                // three parallel lists. Text that matches no name leaves the last values in place.
                override fun onTextChanged(searchChar: CharSequence, start: Int, before: Int, count: Int) {
                    countriesNames.forEach { name ->
                        if (name.lowercase(LocaleHelper.appLocale) == searchChar.toString().lowercase(LocaleHelper.appLocale)) {
                            val position = countriesNames.indexOf(name)
                            countryName = countriesNames[position]
                            countryCode = countriesCodes[position]
                            countryId = countriesIds[position]
                        }
                    }
                }
            })
        }

        binding.btnSubmit.setOnClickListener {
            if (stripePublicKey.isEmpty()) {
                // The request is sent once the public key arrives
                binding.btnSubmit.tag = "TAG_SUBMIT_REQUEST"
                stripeViewModel.getStripePublicKey(false)
            } else {
                submitStripeAccountRequest()
            }
        }

    }

    private fun observeOnStripeKey() {
        stripeViewModel.stripePublicKeyLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    // The progress indicator spans the key fetch; Success and Failure both hide
                    // it.
                    showProgress()
                }
                is Result.Success -> {
                    hideProgress()
                    val responseObj = result.data
                    val data = responseObj.data
                    // A success with null data keeps any earlier key and does not submit, even if
                    // the button is tagged.
                    if (data != null) {
                        stripePublicKey = data
                        if (binding.btnSubmit.tag != null) {
                            if (binding.btnSubmit.tag == "TAG_SUBMIT_REQUEST") {
                                submitStripeAccountRequest()
                            }
                        }
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(result.exception.message)
                }
            }
        }
    }

    fun submitStripeAccountRequest() {
        // The token is always built with country "US" and currency "USD", so the countryCode check
        // below always passes and only the three text fields decide validity.
        countryCode = "US"
        // The checks are nested so that every failed case falls through to the generic validation
        // alert at the end. A complete form returns early once the token request is under way.
        if (binding.etAccountNumber.length() > 0 && countryCode.isNotEmpty()) {
            if (binding.etRouting.length() > 0) {
                if (binding.etHolderName.length() > 0) {
                    showProgress()

                    val params: BankAccountTokenParams = BankAccountTokenParams(
                            countryCode,
                            "USD",
                            binding.etAccountNumber.text.toString(),
                            accountHolderType,
                            binding.etHolderName.text.toString() ,
                            binding.etRouting.text.toString()
                    )

                    // The progress shown above stays up until the token error handler or
                    // addNewBankAccount hides it, so it covers both network steps.
                    Stripe(this, stripePublicKey).createBankAccountToken(
                            params,
                            null,
                            null,
                            object : ApiResultCallback<Token> {
                                override fun onSuccess(result: Token) {
                                    val request = AddNewBankAccountRequest()
                                    // The server receives only the token id and gateway type 1,
                                    // never the raw account or routing number.
                                    request.gatewayToken.id = result.id
                                    request.gatewayType = 1

                                    addNewBankAccount(request)
                                }
                                override fun onError(e: Exception) {
                                    Timber.e("AddBankAccountsActivity - submitStripeAccountRequest - onError: " + e.message)
                                    hideProgress()
                                    // The alert and DataDog report happen only when the exception
                                    // has a message; without one, only the log line and hiding the
                                    // progress happen.
                                    if (e.message != null) {
                                        val alertMessage = e.message ?: ""
                                        val alertTitle = getString(R.string.common_error)
                                        showDialogAlert(alertMessage,alertTitle, 0)
                                        // A failure inside DataDog reporting is caught and printed
                                        // so it cannot break this error path.
                                        try {
                                            DataDogLogger.sendIssue("Stripe Create Token Request Failed", "Message: $alertMessage", "Payment")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            })
                    return
                }
            }
        }
        val alertMessage = getString(R.string.common_field_validator)
        val alertTitle = getString(R.string.common_alert)
        // Passing code 0 means OK leaves the screen open for correction.
        showDialogAlert(alertMessage,alertTitle, 0)
    }


    fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest) {
        hideKeyboard()
        // Posts the request under the stored property id and user id; ApiHelper retries the call
        // according to its own policy.
        val apiCall = App.serverResidentAPI.addNewBankAccount(dataManager.getPropertyId(), dataManager.userId, addNewBankAccountRequest)
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<AddNewBankAccountResponse> {
            override fun onResponse(response: AddNewBankAccountResponse?) {
                // The server's err text, when present, replaces message. A reply with neither
                // shows an empty alert.
                var message = response?.message ?: ""
                response?.err?.let {
                    message = it
                }
                val title = getString(R.string.common_alert)
                // A null reply or missing code counts as 200 for the dialog, so OK closes the
                // screen. The DataDog check below compares the raw code, so that same case is
                // still reported.
                val code = response?.code ?: 200
                showDialogAlert(message, title, code)
                hideProgress()
                if (response?.code != 200) {
                    DataDogLogger.sendIssue("Add Bank Account Failed", "Message: $message\nRequest Url: ${apiCall.request().url}", "Payment")
                }
            }

            override fun onFailure(call: Call<AddNewBankAccountResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable " + errorModel?.msg)
                // The transport failure is shown from the error model and reported with the
                // request URL, while the screen stays open.
                displayErrorFromErrorModel(errorModel)
                hideProgress()
                DataDogLogger.sendIssue("Add Bank Account Failed", "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}", "Payment")
            }
        })
    }

    /**
     * Callers that omit code get 200, so OK closes the screen; the validation alert and the
     * Stripe token error alert pass another code so the screen stays open.
     */
    fun showDialogAlert(alertText: String, title:String, code: Int = 200) {
        // Skips the dialog once the activity is finishing, since an alert cannot be shown on a
        // closing window.
        if (!isFinishing) {
            Utils.showAlertDialog(this, title, alertText, resources.getString(R.string.common_ok), null, object :
                DialogAlertCallback {
                override fun onPositiveClick() {
                    // Only code 200 closes the screen on OK. The two Stripe-side alerts pass 0, so
                    // the user can edit and resubmit.
                    if (code == 200) {
                        finish()
                    }
                }
                override fun onNegativeClick() { }
            }, null, false, false)
        }
    }
}
