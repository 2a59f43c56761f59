// Stand-in for Adyen's CardConfiguration (Adyen's Android SDK is not served here; a billing service's card
// component is not rebuilt): keeps the client key and the options the card form is built with.
package com.adyen.checkout.card

import android.content.Context
import com.adyen.checkout.core.api.Environment

class CardConfiguration private constructor(
    val clientKey: String,
    val environment: Environment,
    val holderNameRequired: Boolean,
    val showStorePaymentField: Boolean
) {
    class Builder(context: Context, private val clientKey: String) {
        private var environment = Environment.TEST
        private var holderNameRequired = false
        private var showStorePaymentField = true

        fun setHolderNameRequired(required: Boolean) = apply { holderNameRequired = required }

        fun setShowStorePaymentField(show: Boolean) = apply { showStorePaymentField = show }

        fun setEnvironment(environment: Environment) = apply { this.environment = environment }

        fun build() = CardConfiguration(clientKey, environment, holderNameRequired, showStorePaymentField)
    }
}
