/*
 * Adds a payment card for the resident through Stripe, or shows a saved card (looked up by the
 * "cardId" extra) in edit mode. The card widget's input plus the billing form are turned into a
 * Stripe card token, and that token is posted to the resident server. Two values arrive
 * asynchronously and are read at submit time: the Stripe publishable key from the view model and
 * the country list from the server. Submitting before either arrives uses an empty key or a null
 * country code. A success dialog from the server (code 200) finishes the activity when its OK
 * button is pressed.
 */
package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddCardBinding
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.CountryItem
import com.garlero.riseliving.models.resident.payments.CountryListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.showSingleChoiceDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.ValidationOnEmptyFieldsHelper
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.Address
import com.stripe.android.model.Token
import io.realm.RealmModel
import okhttp3.Request
import retrofit2.Call
import timber.log.Timber

class AddCardActivity : BaseActivity() {

    private lateinit var binding: ActivityAddCardBinding
    /**
     * Set only by the database load callback in onCreate; while it stays null, initUi treats the
     * screen as adding a new card.
     */
    private var editCard: SavedCard? = null
    /**
     * Null until the country list response arrives with code 200. getCountryCode and the country
     * name lookup in setDetails both depend on it.
     */
    private var countryList: ArrayList<CountryItem>? = null
    /**
     * Names offered in the country picker. They are appended from each successful response and
     * never cleared.
     */
    private val countriesNames : ArrayList<String?> = arrayListOf()

    val validationFieldsHelper = ValidationOnEmptyFieldsHelper()
    private val validationFields = ArrayList<ValidationFieldItem>()

    private val stripeViewModel: StripeViewModel by viewModels()
    /**
     * Empty until ObserveOnStripeKey receives a value. initAddCard passes whatever value it holds
     * at submit time to Stripe.
     */
    private var stripePublicKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initUi runs after this request, and it checks editCard. So the new-card defaults are
        // applied only if the saved card has not been delivered by then.
        intent.getStringExtra("cardId")?.let {
            dbHelper.getObjectById("id", it ,SavedCard(), object : OnDBObjectLoadListener {
                override fun onDBObjectLoad(realmModel: RealmModel) {
                    editCard = realmModel as? SavedCard
                    editCard?.let { card->
                        setDetails(card)
                    }
                }
            })
        }

        initUi()
        // Loading results are ignored. Any other result passes the Success payload, or null for a
        // non-success result, which the observer then stores as an empty key.
        stripeViewModel.stripePublicKeyLiveData.observe(this) { if (it !is com.garlero.riseliving.models.common.Result.Loading) ObserveOnStripeKey().onChanged((it as? com.garlero.riseliving.models.common.Result.Success)?.data?.data) }
        stripeViewModel.getStripePublicKey(false)

        getCountries()

    }

    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(analyticsNames.residentAddCard)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Required fields and their error messages
        validationFields.apply {
            add(
                ValidationFieldItem(
                    false,  resources.getString(R.string.common_cardholder_name_mandatory), binding.etHolderName.id
                )
            )
            add(
                ValidationFieldItem(
                    false,  resources.getString(R.string.common_street_mandatory), binding.layoutBillingInfo.etStreet.id
                )
            )
            add(
                ValidationFieldItem(
                    false, String.format(resources.getString(R.string.common_enter_apartment_unit), BaseUtil.getUnitString(this@AddCardActivity)), binding.layoutBillingInfo.etApartment.id
                )
            )
            add(
                ValidationFieldItem(
                    false, resources.getString(R.string.common_city_mandatory), binding.layoutBillingInfo.etCity.id
                )
            )
            add(
                ValidationFieldItem(
                    false, resources.getString(R.string.common_state_code_mandatory), binding.layoutBillingInfo.etState.id
                )
            )
            add(
                ValidationFieldItem(
                    false, resources.getString(R.string.common_zip_code_mandatory), binding.layoutBillingInfo.etZip.id
                )
            )
            add(
                ValidationFieldItem(
                    false, resources.getString(R.string.common_enter_country), binding.layoutBillingInfo.etCountry.id
                )
            )
        }
        binding.layoutBillingInfo.tiApartment.hint = String.format(resources.getString(R.string.common_apartment_unit), BaseUtil.getUnitString(this))
        // The field list must be complete before init, and init must come before
        // initRequiredFields. That is why all adds happen first.
        validationFieldsHelper.init(validationFields, compositeDisposable)
        validationFieldsHelper.initRequiredFields(this, null)

        binding.btnSubmit.setOnClickListener {
            //handle card submission here
            initAddCard()
        }

        // To disable Postal code
        if (editCard==null) {
            binding.cardInputWidget.postalCodeEnabled = false
            // In add mode the billing form is prefilled from the property settings and the stored
            // unit number, so a new card defaults to the resident's own address.
            binding.layoutBillingInfo.etStreet.text = dbHelper.validateSettingPropertyData?.street
            binding.layoutBillingInfo.etApartment.text = dataManager.unitNumber
            binding.layoutBillingInfo.etCity.text = dbHelper.validateSettingPropertyData?.city
            binding.layoutBillingInfo.etState.text =  dbHelper.validateSettingPropertyData?.state
            binding.layoutBillingInfo.etZip.text =  dbHelper.validateSettingPropertyData?.pin
        }

        binding.layoutBillingInfo.ivCountry.setOnClickListener {
            // The dialog lists only the names loaded at the moment of the click. If the country
            // request has not succeeded, the list is empty.
            binding.layoutBillingInfo.etCountry.showSingleChoiceDialog(
                context = this,
                title = resources.getString(R.string.common_enter_country),
                items = countriesNames.mapNotNull { it },
                onItemSelected = { selectedCountry ->
                    val selectionChanged = binding.layoutBillingInfo.etCountry.text.toString() != selectedCountry
                    binding.layoutBillingInfo.etCountry.setText(selectedCountry)

                    if (selectionChanged) {
                        // Picking a different country wipes the state field and the card widget
                        // input. Re-picking the current country keeps both.
                        binding.layoutBillingInfo.etState.text = ""
                        binding.cardInputWidget.clear()
                    }
                }
            )
        }

    }

    /**
     * Switches the screen to edit mode. The card widget is hidden and the masked last four digits
     * and expiry are shown instead. initAddCard still reads its card data from the hidden widget.
     */
    private fun setDetails(card: SavedCard) {
        binding.cardInputWidget.visibility = View.INVISIBLE
        binding.layoutEdit.visibility = View.VISIBLE
        binding.toolbar.title = resources.getString(R.string.common_edit_credit_card)
        binding.tvinfo.text = resources.getString(R.string.payments_enter_your_new_card)
        binding.tvCardNumber.text  = "**** **** **** ${card.lastFour}"
        // A one-digit month is zero-padded, so "3" becomes "03". The year keeps everything after
        // its first two characters, so a four-digit year shows as two digits.
        val expMonth = if (card.expMonth?.length == 1 ) "0${card.expMonth}"  else card.expMonth
        val year = card.expYear?.substring(2)
        binding.etExpiryDate.setText("$expMonth/$year")

        binding.etHolderName.setText(card.cardHolderName)

        binding.layoutBillingInfo.etStreet.text =  card.billingInfo?.street
        binding.layoutBillingInfo.etApartment.text =  card.billingInfo?.apartment
        binding.layoutBillingInfo.etCity.text =  card.billingInfo?.city
        binding.layoutBillingInfo.etState.text =  card.billingInfo?.state
        binding.layoutBillingInfo.etZip.text =  card.billingInfo?.zip
        // Resolves only if countryList has already loaded; otherwise the country field is set to
        // null.
        binding.layoutBillingInfo.etCountry.text = countryList?.find { it.id == card.billingInfo?.countryId?.id }?.name
        binding.etExpiryDate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Typing a third character without a slash inserts one: "123" becomes "12/3". The
            // insert fires this callback again with length 4, so it does not loop.
            override fun afterTextChanged(s: Editable?) {
                // Insert the month/year separator after the two month digits
                if (s != null && s.length == 3 && s[2] != '/') {
                    s.insert(2, "/")
                }
            }
        })
    }
    fun initAddCard() {
        val cardParams = binding.cardInputWidget.cardParams
        // cardParams is null when the widget's input does not form a usable card, and the user is
        // only shown a toast.
        if (cardParams == null) {
            toast(resources.getString(R.string.common_invalid_card_details))
        } else {
            // Billing address fields go to Stripe as typed. The country is converted from the
            // displayed name to its code, which is null when no loaded country matches.
            cardParams.address = Address.Builder()
                .setCity(binding.layoutBillingInfo.etCity.text.toString())
                .setState(binding.layoutBillingInfo.etState.text.toString())
                .setPostalCode(binding.layoutBillingInfo.etZip.text.toString())
                .setCountry(getCountryCode(binding.layoutBillingInfo.etCountry.text.toString()))
                .setLine1(binding.layoutBillingInfo.etStreet.text.toString())
                .setLine2(binding.layoutBillingInfo.etApartment.text.toString())
                .build()
            cardParams.name = binding.etHolderName.text.toString()

            showProgress()
            hideKeyboard()

            // A new Stripe client is built on each submit with the key held at that moment.
            val stripe = Stripe(
                applicationContext,
                stripePublicKey
            )

            // Create a card token, then register it with the server
            stripe.createCardToken(
                cardParams,
                callback = object : ApiResultCallback<Token> {
                    override fun onSuccess(result: Token) {
                        // Only the token id is forwarded. addCard shows the progress indicator
                        // again and hides it once the server answers.
                        addCard(result.id)
                    }

                    override fun onError(e: Exception) {
                        e.message?.let {
                            Timber.e("AddCardActivity - initAddCard - onError: $it")
                            hideProgress()
                            // Code 400 is passed so that pressing OK on this dialog keeps the
                            // activity open.
                            showDialogAlert(it,resources.getString(R.string.common_error), 400)
                            logCardOperationFailed("Stripe Create Token Request Failed", it, null)
                        }
                    }
                }
            )
        }
    }

    /**
     * Sends the Stripe token id to the server for the current property and user, through the
     * retrying enqueue helper.
     */
    fun addCard(tokenCard: String) {
        Timber.d("addCard")
        showProgress()
        val request = AddCardRequest()
        request.gatewayToken.id = tokenCard
        val call = App.serverResidentAPI.addCard(dataManager.propertyId, dataManager.userId, request)
        ApiHelper.enqueueWithRetry( call,object : OnCallbackListener<AddCardResponse> {
            override fun onFailure(
                call: Call<AddCardResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                Timber.d(" onFailure ${errorModel?.msg}")
                // The base activity's handleError runs first. The failure is then logged with the
                // request URL, when a call is available.
                handleError()
                hideProgress()
                logCardOperationFailed("Add Card Request Failed", errorModel?.msg, call?.request())
            }

            override fun onResponse(response: AddCardResponse?) {
                // Only code 200 with a message shows the success dialog whose OK closes the
                // screen. A non-200 response is shown and logged only when it carries err. The
                // progress indicator is hidden on every response path.
                if (response != null && response.code == 200) {
                    response.message?.let { showDialogAlert(it, resources.getString(R.string.common_alert),response.code) }
                } else
                    if (response != null) {
                        response.err?.let {
                            showDialogAlert(it, resources.getString(R.string.common_alert),response.code)
                            logCardOperationFailed("Add Card Request Failed", it, call.request())
                        }
                    }
                hideProgress()
            }
        })
    }
    fun getCountries() {
        // The loader is brought to the front so it draws above the country field. Only the
        // successful response path hides it again.
        binding.layoutBillingInfo.pbCountryLoader.bringToFront()
        binding.layoutBillingInfo.pbCountryLoader.visible()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getCountryList(),
            CountriesResponseCallback(this)
        )
    }

    /**
     * Matches the display name case-insensitively and returns the first match's code. It returns
     * null when the list is not loaded or no name matches.
     */
    fun getCountryCode(countryName: String?) : String? {
        return countryList?.find { it.name.equals(countryName, ignoreCase = true) }?.code
    }

    /**
     * The OK button finishes the activity only when code is 200. Cancel only dismisses the dialog.
     */
    fun showDialogAlert(alertText: String?, title: String, code: Int?) {
        Utils.showAlertDialog(
            this@AddCardActivity,
            title = title,
            msg = alertText,
            positiveBtnText = resources.getString(R.string.common_ok),
            negativeBtnText = resources.getString(R.string.common_cancel),
            positiveCallback = { if (code == 200) finish() },
            negativeCallback = {}
        )
    }

    /**
     * Holds the activity and writes its private fields directly. A Kotlin nested class may do this
     * within its outer class.
     */
    internal class CountriesResponseCallback(
        private val addCardActivity: AddCardActivity
        ) : OnCallbackListener<CountryListResponse> {
        override fun onFailure(
            call: Call<CountryListResponse>?,
            error: ErrorModel?,
            isRetryOption: Boolean
        ) {
            // A failure with a null error model is ignored entirely, including the progress and
            // loader state.
            if (error != null) {
                addCardActivity.hideProgress()
                addCardActivity.toast(error.msg)
                addCardActivity.logCardOperationFailed("Get Countries List Failed", error.msg, call?.request())
            }
        }

        override fun onResponse(response: CountryListResponse?) {
            if (response?.code == 200) {
                // Stores the full list for code lookups and appends its non-null names for the
                // picker.
                addCardActivity.countryList = response.data
                addCardActivity.countryList?.let { list ->
                    addCardActivity.countriesNames.addAll(list.mapNotNull { it.name })
                }
                addCardActivity.binding.layoutBillingInfo.pbCountryLoader.invisible()
            } else
                if (response?.err != null) {
                    // The server's code is passed through, so a non-200 error dialog does not
                    // close the screen on OK. The country loader stays visible on this path.
                    addCardActivity.showDialogAlert(response.err, addCardActivity.resources.getString(R.string.common_error), response.code)
                    addCardActivity.logCardOperationFailed("Get Countries List Failed", response.err, null)
                }
            addCardActivity.hideProgress()
        }
    }

    // Keeps the latest Stripe publishable key
    private inner class ObserveOnStripeKey : Observer<String?> {

        override fun onChanged(response: String?) {
            Timber.d("response $response")
            // A null key is stored as an empty string.
            stripePublicKey = response ?: ""
        }
    }

    private fun logCardOperationFailed(source: String?, errorMsg: String?, request: Request?) {
        // Builds "Message: <text>" followed by a newline and "Request Url: <url>" when a request
        // is given. A null source becomes an empty string, and every issue is sent under the
        // "Payment" category.
        DataDogLogger.sendIssue(source ?: "", "Message: $errorMsg\n${request?.url?.let {"Request Url: $it"} ?: ""}", "Payment" )
    }

    companion object {
        const val TAG = "okhttp"
        const val TAG_SUBMIT_REQUEST = "TAG_SUBMIT_REQUEST"
    }

}
