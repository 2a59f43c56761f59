// Stand-in for Adyen's CardComponentState (Adyen's Android SDK is not served here; a billing service's card
// component is not rebuilt). This is a billing stand-in: it never holds a valid, encrypted card, so isValid is
// always false and encryptedCard always null, and no card can be saved with it.
package com.adyen.checkout.card

class CardComponentState internal constructor() {
    val isValid: Boolean = false

    /** The card's encrypted details, for the app's server; never made here. */
    val encryptedCard: String? = null
}
