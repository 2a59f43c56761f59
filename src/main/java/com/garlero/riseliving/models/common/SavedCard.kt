package com.garlero.riseliving.models.common

import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** One of the resident's saved payment cards (Stripe or Adyen), stored in Realm by id. */
open class SavedCard : RealmObject() {
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("stripe_card_id")
    @Expose
    var stripeCardId: String? = null

    @SerializedName("adyen_card_id")
    @Expose
    var adyenCardId: String? = null

    @SerializedName("brand")
    @Expose
    var brand: String? = null

    @SerializedName("last_four")
    @Expose
    var lastFour: String? = null

    @SerializedName("exp_month")
    @Expose
    var expMonth: String? = null

    @SerializedName("exp_year")
    @Expose
    var expYear: String? = null

    @SerializedName("card_holder_name")
    @Expose
    var cardHolderName: String? = null

    @SerializedName("is_default_source")
    @Expose
    var isDefaultSource: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("billing_info")
    @Expose
    var billingInfo: BillingInfo? = null

    /** The card's brand, under the name the card list shows it by. */
    val type: String? get() = brand

    /** Whether this is the resident's default payment card. */
    var isDefaultPayment: Boolean
        get() = isDefaultSource == true
        set(value) { isDefaultSource = value }
}

/** The list row of a saved card: its gateway card id is the one payments are made with. */
fun SavedCard.toCard(): Card = Card(
    number = lastFour ?: "",
    id = id ?: "",
    type = brand ?: "",
    cardId = stripeCardId ?: adyenCardId,
    isDefault = isDefaultSource == true
)

/** The billing address saved with a card. */
open class BillingInfo : RealmObject() {
    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("apartment")
    @Expose
    var apartment: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("zip")
    @Expose
    var zip: String? = null

    @SerializedName("country_id")
    @Expose
    var countryId: BillingCountry? = null
}

/** The country of a billing address, by its id. */
open class BillingCountry : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null
}
