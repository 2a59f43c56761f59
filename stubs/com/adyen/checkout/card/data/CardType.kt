// Stand-in for Adyen's CardType (Adyen's Android SDK is not served here; a billing service's card
// component is not rebuilt): the card brands, each with the variant name a payment method lists.
package com.adyen.checkout.card.data

enum class CardType(val txVariant: String) {
    VISA("visa"),
    MASTERCARD("mc"),
    AMERICAN_EXPRESS("amex"),
    DISCOVER("discover"),
    DINERS("diners"),
    JCB("jcb")
}
