package com.garlero.riseliving.utils

object ApplicationConstants {
    /** Part of the server's message when a payment method is switched off for the property. */
    const val LABEL_NOT_ENABLED = "not enabled"
}
