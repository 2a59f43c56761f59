/*
 * Asks the one-time payment screen to (re)calculate the processing fee: requestCodePaymentType is
 * the chosen payment type (1 card, 2 bank account), or null to keep the screen's current one.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class ProcessingFeeData(
    val shouldCalculateProcessingFee: Boolean,
    val requestCodePaymentType: Int? = null
)
