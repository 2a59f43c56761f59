// Stand-in for Adyen's PaymentMethod (Adyen's Android SDK is not served here; a billing service's card
// component is not rebuilt): the payment method a card component is made for.
package com.adyen.checkout.components.model.paymentmethods

class PaymentMethod {
    var brands: List<String>? = null
    var name: String? = null
    var type: String? = null
}
