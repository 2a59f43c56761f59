/*
 * Holds the Adyen card form's state. Countries are fetched and stored through DBHelper, and the
 * add click checks the address against that stored list before sending the encrypted card.
 * fetchCardDetailsFromServer must have stored the countries first, since the country check reads
 * dbHelper.countries; with no stored list, every country fails. Requests publish Loading and then
 * Success or Failure, and field errors go out one field at a time on tilHighLightEvent.
 */
package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.adyen.checkout.card.CardComponentState
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.LayoutBillingAddressBinding
import com.garlero.riseliving.models.common.BillingCountry
import com.garlero.riseliving.models.common.BillingInfo
import com.garlero.riseliving.models.common.GetCountriesResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddAdyenCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.local.GetCountries
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.model.AddCardUIData
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.RealmList
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The Adyen card form: loads the countries of the billing address, checks the address and saves the card that
 * the card component encrypted, with that address.
 */
@HiltViewModel
class AddCardAdyenViewModel @Inject constructor(
    private val context: Application,
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ViewModel() {

    private val mutableCardDetailEvent = MutableLiveData<Result<GetCountries>>()
    val cardDetailEvent: LiveData<Result<GetCountries>> get() = mutableCardDetailEvent

    /** Each address field in turn, after an add click, with whether its error is to be shown. */
    private val mutableTilHighLightEvent = MutableLiveData<AddCardUIData>()
    val tilHighLightEvent: LiveData<AddCardUIData> get() = mutableTilHighLightEvent

    private val mutableSaveCardDetailEvent = MutableLiveData<Result<AddCardResponse>>()
    val saveCardDetailEvent: LiveData<Result<AddCardResponse>> get() = mutableSaveCardDetailEvent

    /** Loads the countries and stores them for the country field (DBHelper.getCountries). */
    fun fetchCardDetailsFromServer() {
        viewModelScope.launch {
            mutableCardDetailEvent.value = Result.Loading
            // Any exception, from the request or from the save, becomes Failure; Loading has
            // already been set.
            mutableCardDetailEvent.value = try {
                val countries = GetCountries()
                countries.data = RealmList<GetCountriesResponse.Country>().apply {
                    // A reply with null data stores an empty list, and after that every country
                    // check fails.
                    processNetworkCall(context, serverResidentAPI.getCountries()).data?.let { addAll(it) }
                }
                // countries keeps the default id 0, the single row where the stored list lives.
                dbHelper.saveObjectToDB(countries)
                Result.Success(countries)
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }

    /**
     * Every address field is required, and the country must be one of the loaded ones. Only a valid card state
     * carries the encrypted card; without one nothing is sent.
     */
    fun onAddCardClick(includeBillingAddress: LayoutBillingAddressBinding, state: CardComponentState?) {
        val address = BillingInfo().apply {
            // Each value is trimmed, so a field of only spaces counts as empty.
            street = includeBillingAddress.tvStreet.text.toString().trim()
            apartment = includeBillingAddress.tvApartment.text.toString().trim()
            city = includeBillingAddress.tvCity.text.toString().trim()
            this.state = includeBillingAddress.tvState.text.toString().trim()
            zip = includeBillingAddress.tvZip.text.toString().trim()
        }
        val countryName = includeBillingAddress.tvCountry.text.toString().trim()
        // Countries are matched by name, ignoring case, so "united states" finds a stored "United
        // States".
        val country = dbHelper.countries?.data?.find { it.name.equals(countryName, ignoreCase = true) }
        // shouldShow is true for an empty field; the apartment is required like the rest.
        val checks = listOf(
            AddCardUIData.Street(address.street.isNullOrEmpty()),
            AddCardUIData.Apartment(address.apartment.isNullOrEmpty()),
            AddCardUIData.City(address.city.isNullOrEmpty()),
            AddCardUIData.State(address.state.isNullOrEmpty()),
            AddCardUIData.Zip(address.zip.isNullOrEmpty()),
            AddCardUIData.Country(country == null)
        )
        // Every field is posted, including the valid ones, so earlier errors get cleared. setValue
        // reaches an active observer at once, one field after another, while an inactive observer
        // gets only the last one, the country.
        checks.forEach { mutableTilHighLightEvent.value = it }
        // Any field error stops here, before the card is checked.
        if (checks.any { it.shouldShow }) return

        // A null or invalid state gives null here, so an incomplete card is never sent.
        val encryptedCard = state?.takeIf { it.isValid }?.encryptedCard
        if (encryptedCard == null) {
            // This Failure is not preceded by Loading, so the observer has to handle a Failure on
            // its own.
            mutableSaveCardDetailEvent.value = Result.Failure(Exception(context.getString(R.string.common_invalid_card_details)))
            return
        }
        // country cannot be null at this point, because the check above would have returned.
        address.countryId = BillingCountry().apply { id = country?.id }
        viewModelScope.launch {
            mutableSaveCardDetailEvent.value = Result.Loading
            mutableSaveCardDetailEvent.value = try {
                // Whatever processNetworkCall returns is wrapped in Success; a thrown exception
                // becomes Failure instead.
                Result.Success(processNetworkCall(context, serverResidentAPI.addAdyenCard(
                    dataManager.propertyId, dataManager.userId, AddAdyenCardRequest(encryptedCard, address)
                )))
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }
}
