// Stand-in for Adyen's CardComponent (Adyen's Android SDK is not served here; a billing service's card
// component is not rebuilt). This is a billing stand-in: Adyen's encryption can't be had here, so the state it
// reports after each change to the card fields is never a valid, encrypted card.
package com.adyen.checkout.card

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod

class CardComponent private constructor(val configuration: CardConfiguration) {

    private val states = MutableLiveData<CardComponentState>()

    /** The observer gets the state after each change to the card fields. */
    fun observe(owner: LifecycleOwner, observer: Observer<CardComponentState>) = states.observe(owner, observer)

    /** Called by the card view when a card field changes. */
    internal fun inputChanged() {
        states.value = CardComponentState()
    }

    class Provider internal constructor() {
        fun get(owner: ViewModelStoreOwner, paymentMethod: PaymentMethod, configuration: CardConfiguration) =
            CardComponent(configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
