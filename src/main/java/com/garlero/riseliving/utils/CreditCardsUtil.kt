/*
 * Maps a card brand name given as text to a Stripe card logo drawable through one companion
 * function. The input and each Stripe CardBrand display name are lowercased with the app locale
 * before they are compared, so the match ignores case.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.R
import com.stripe.android.model.CardBrand

/**
 *  Handle Credit card related task from this class
 */

class CreditCardsUtil {
companion object {
    fun getLogo(cardBrand: String): Int {
        val locale = LocaleHelper.getAppLocale()
        val cardBrandLowerCase = cardBrand.lowercase(locale)

        // A name that matches none of the listed display names falls back to the unknown-card
        // icon.
        return when (cardBrandLowerCase) {
            CardBrand.AmericanExpress.displayName.lowercase(locale) -> R.drawable.stripe_ic_amex
            CardBrand.DinersClub.displayName.lowercase(locale) -> R.drawable.stripe_ic_diners
            CardBrand.Discover.displayName.lowercase(locale) -> R.drawable.stripe_ic_amex
            CardBrand.JCB.displayName.lowercase(locale) -> R.drawable.stripe_ic_jcb
            CardBrand.MasterCard.displayName.lowercase(locale) -> R.drawable.stripe_ic_mastercard
            CardBrand.Visa.displayName.lowercase(locale) -> R.drawable.stripe_ic_visa
            CardBrand.UnionPay.displayName.lowercase(locale) -> R.drawable.stripe_ic_unionpay
            else -> R.drawable.stripe_ic_unknown
        }
    }
}
}
