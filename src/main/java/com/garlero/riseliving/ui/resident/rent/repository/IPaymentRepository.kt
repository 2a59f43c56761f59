/*
 * Declares five suspend payment reads that must be called from a coroutine. Each wraps its answer
 * in Result, so callers branch on success or failure instead of catching exceptions from the
 * network layer.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse

/** The payment calls of the rent screens and the profile; each answers a Result. */
interface IPaymentRepository {
    suspend fun getStripePublicKey(): Result<GetPublicKeyResponse>
    suspend fun getPaymentSource(): Result<GetPaymentSourcesResponse>
    suspend fun getDueAmount(): Result<PaymentDueAmountResponse>
    suspend fun getPaymentusPaymentUrl(): Result<PaymentusPaymentUrlResponse>
    suspend fun getBiltPaymentUrl(): Result<BiltPaymentUrlResponse>
}
