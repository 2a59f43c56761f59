/*
 * Shows a form for adding a payment card through an Adyen card component, together with a billing
 * address, and hands both to the view model for saving. onCreate inflates the layout, asks the
 * view model for card details, and builds the card form in initUi only when that request succeeds.
 * The card component pushes its state into paymentComponentState, and the add button reads that
 * field. Field errors from validation come back through tilHighLightEvent. The save result is
 * shown in a dialog that closes the screen when the code is 0.
 */
package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardComponentState
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.data.CardType
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.core.api.Environment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddCardAdyenBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.model.AddCardUIData
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils

class AddCardAdyenActivity : BaseActivity() {

    private val viewModel:AddCardAdyenViewModel by viewModels()
    lateinit var binding: ActivityAddCardAdyenBinding
    /**
     * Latest state emitted by the card component. It stays null until the component first emits,
     * and it is passed on unchanged when the button is clicked.
     */
    var paymentComponentState: CardComponentState? = null

    /**
     * Runs on every Success from cardDetailEvent, so each success builds a new component and sets
     * the listeners again.
     */
    override fun initUi() {
        super.initUi()
        val paymentMethod = fetchPaymentMethod()
        // Defaults to LIVE. Only the value "Test", in any letter case, switches to TEST; any other
        // value, null included, stays LIVE.
        var environment: Environment = Environment.LIVE
        if(dataManager.adyenEnvironment.equals("Test", ignoreCase = true)){
            environment = Environment.TEST
        }
        // The holder name is required, and the option to store the card is hidden.
        val cardConfiguration =
            CardConfiguration.Builder(this, dataManager.adyenClientKey)
                .setHolderNameRequired(true)
                .setShowStorePaymentField(false)
                .setEnvironment(environment).build()
        val cardComponent: CardComponent = CardComponent.PROVIDER.get(
            this, paymentMethod, cardConfiguration
        )
        binding.cardView.attach(cardComponent, this)

        // Each state change from the component overwrites the stored state, so the click always
        // sends the most recent one.
        cardComponent.observe(this) {
            paymentComponentState = it
        }

        // If the stored countries or their data are null, the adapter is null and the country
        // field offers no suggestions.
        val countriesList = dbHelper.countries
        val countriesArrayList = countriesList?.data?.map { it.name }
        val arrayAdapter =
            countriesArrayList?.let { ArrayAdapter(this, R.layout.simple_list_item_1_black, it) }
        // Suggestions appear after one typed character.
        binding.includeBillingAddress.tvCountry.threshold = 1
        binding.includeBillingAddress.tvCountry.setAdapter(arrayAdapter)

        // Prefills the address from the property settings and the apartment from the stored unit
        // number; null values leave the fields empty.
        binding.includeBillingAddress.tvStreet.setText(dbHelper.validateSettingPropertyData?.street)
        binding.includeBillingAddress.tvApartment.setText(dataManager.unitNumber)
        binding.includeBillingAddress.tvCity.setText(dbHelper.validateSettingPropertyData?.city)
        binding.includeBillingAddress.tvState.setText(dbHelper.validateSettingPropertyData?.state)
        binding.includeBillingAddress.tvZip.setText(dbHelper.validateSettingPropertyData?.pin)

        // Validation and the save request happen in the view model, which reports back through
        // tilHighLightEvent and saveCardDetailEvent.
        binding.buttonAddCard.setOnClickListener {
            viewModel.onAddCardClick(includeBillingAddress = binding.includeBillingAddress,paymentComponentState)
        }
        // Opens the full country list on touch. Returning false lets the field still handle the
        // touch, such as focus and the cursor.
        binding.includeBillingAddress.tvCountry.setOnTouchListener{ _, _ ->
            binding.includeBillingAddress.tvCountry.showDropDown()
            false
        }

        binding.ivBack.setOnClickListener { onFinishWithAnimation(RESULT_OK) }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private fun fetchPaymentMethod() = PaymentMethod().apply {
        brands = CardType.entries.map { it.txVariant }.filter { it!!.isNotEmpty() }
        name = "Credit Card"
        type = "scheme"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set here, before initUi can run from the observer below.
        binding = ActivityAddCardAdyenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every onCreate, so a recreated activity fetches again and rebuilds the form when
        // the result arrives.
        viewModel.fetchCardDetailsFromServer()
        binding.includeBillingAddress.tilApartment.hint = String.format(
            resources.getString(R.string.common_apartment_unit),
            BaseUtil.getUnitString(this)
        )
        viewModel.cardDetailEvent.observe(this){ result ->

            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    showSnackBarMessage(result.exception.message)
                }
                Result.Loading -> {
                    showProgress(resources.getString(R.string.common_loading_please_wait_message))
                }
                is Result.Success -> {
                    hideProgress()
                    initUi()
                }
            }
        }

        // Each variant maps to one input layout. When shouldShow is false, setting the error to an
        // empty string clears the message.
        viewModel.tilHighLightEvent.observe(this){ data ->
            when (data) {
                is AddCardUIData.Country -> {
                    binding.includeBillingAddress.tilCountry.error = if (data.shouldShow) resources.getString(R.string.common_enter_country) else ""
                }
                is AddCardUIData.Apartment -> {
                    binding.includeBillingAddress.tilApartment.error = if (data.shouldShow) String.format(resources.getString(R.string.common_enter_apartment_unit), BaseUtil.getUnitString(this)) else ""
                }
                is AddCardUIData.City -> {
                    binding.includeBillingAddress.tilCity.error = if (data.shouldShow) resources.getString(R.string.common_city_mandatory) else ""
                }
                is AddCardUIData.State -> {
                    binding.includeBillingAddress.tilState.error = if (data.shouldShow) resources.getString(R.string.common_state_code_mandatory) else ""
                }
                is AddCardUIData.Street -> {
                    binding.includeBillingAddress.tilStreet.error = if (data.shouldShow) resources.getString(R.string.common_street_mandatory) else ""
                }
                is AddCardUIData.Zip -> {
                    binding.includeBillingAddress.tilPostalCode.error = if (data.shouldShow) resources.getString(R.string.common_zip_code_mandatory) else ""
                }
            }
        }

        viewModel.saveCardDetailEvent.observe(this){ result ->

            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    showSnackBarMessage(result.exception.message)
                }
                Result.Loading -> {
                    showProgress(resources.getString(R.string.payments_saving_card_detail))
                }
                is Result.Success -> {
                    hideProgress()
                    // The server message and code are passed to the dialog, and the code decides
                    // whether the screen closes.
                    val response = result.data
                    val message = response.message
                    showDialogAlert(message, resources.getString(R.string.common_alert),response.code)
                }
            }
        }
    }
    fun showDialogAlert(
        alertText: String?,
        title: String,
        code: Int?){
        Utils.showAlertDialog(this,
            title,
            alertText,
            this.resources.getString(R.string.common_ok),
            action =  {
                when (code) {
                    // Only code 0 finishes with RESULT_OK. Any other code, null included, just
                    // dismisses the dialog and leaves the form open for another try.
                    0 -> {
                        onFinishWithAnimation(RESULT_OK)
                    }
                    else ->{

                    }
                }
                return@showAlertDialog
            })
    }
}
