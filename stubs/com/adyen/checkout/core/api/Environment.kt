// Stand-in for Adyen's checkout Environment (Adyen's Android SDK is not served here; a billing service's
// card component is not rebuilt): the two environments a card configuration names.
package com.adyen.checkout.core.api

enum class Environment { TEST, LIVE }
