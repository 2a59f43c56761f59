package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.model

/** One billing-address field of the Adyen card form, and whether its error is to be shown. */
sealed class AddCardUIData(val shouldShow: Boolean) {
    class Country(shouldShow: Boolean) : AddCardUIData(shouldShow)
    class Apartment(shouldShow: Boolean) : AddCardUIData(shouldShow)
    class City(shouldShow: Boolean) : AddCardUIData(shouldShow)
    class State(shouldShow: Boolean) : AddCardUIData(shouldShow)
    class Street(shouldShow: Boolean) : AddCardUIData(shouldShow)
    class Zip(shouldShow: Boolean) : AddCardUIData(shouldShow)
}
