// Stand-in for Stripe Android's CardBrand (the SDK is not served here): the brands and their shown names.
package com.stripe.android.model

enum class CardBrand(val code: String, val displayName: String) {
    AmericanExpress("amex", "American Express"),
    Discover("discover", "Discover"),
    JCB("jcb", "JCB"),
    DinersClub("diners", "Diners Club"),
    Visa("visa", "Visa"),
    MasterCard("mastercard", "MasterCard"),
    UnionPay("unionpay", "UnionPay"),
    Unknown("unknown", "Unknown")
}
