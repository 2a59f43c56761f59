// Stand-in for Stripe Android's CardInputWidget (the SDK is not served here): one field for the card
// number, expiry (MM/YY) and CVC, separated by spaces; cardParams is null until all three are entered.
package com.stripe.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.stripe.android.model.CardParams

class CardInputWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var postalCodeEnabled: Boolean = true

    private val input = EditText(context).also { addView(it) }

    val cardParams: CardParams?
        get() {
            val parts = input.text.toString().trim().split(Regex("\\s+"))
            if (parts.size != 3) return null
            val (number, expiry, cvc) = parts
            val month = expiry.substringBefore('/').toIntOrNull() ?: return null
            val year = expiry.substringAfter('/', "").toIntOrNull() ?: return null
            if (number.length < 12 || month !in 1..12 || cvc.length !in 3..4) return null
            return CardParams(number, month, year, cvc)
        }

    fun clear() = input.text.clear()
}
