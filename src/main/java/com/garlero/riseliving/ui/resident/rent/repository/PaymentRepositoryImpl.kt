/*
 * Fetches resident payment data from ServerResidentAPI through processNetworkCall and turns each
 * reply into a Result, catching exceptions as Failure. Two calls change shared state: the Stripe
 * public key goes to PaymentConfiguration, and the ACH and card payment sources are saved on
 * DataManager. The first two methods fail on a non-empty errorMessage, while the other three
 * require their data and fall back to the server msg or a generic localized string.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.stripe.android.PaymentConfiguration
import javax.inject.Inject

class PaymentRepositoryImpl @Inject constructor(
    val context: Context,
    val dataManager: DataManager,
    val serverResidentAPI: ServerResidentAPI
) : IPaymentRepository {

    override suspend fun getStripePublicKey(): Result<GetPublicKeyResponse> {
        return try {
            val response = processNetworkCall(
                context = context,
                call = serverResidentAPI.getPublicKey()
            )

            // A non-empty errorMessage decides failure even if data also came back, so no key is
            // installed then.
            if (!response.errorMessage.isNullOrEmpty())
                return Result.Failure(Exception(response.errorMessage))

            // Stripe is configured with the application context; a null key skips this but still
            // returns Success.
            response.data?.let { key ->
                PaymentConfiguration.init(
                    context.applicationContext,
                    key
                )
            }

            return Result.Success(response)

        } catch (e: Exception) {
            // The caught exception is passed on unchanged, unlike the due-amount and URL methods
            // below.
            Result.Failure(e)
        }
    }

    override suspend fun getPaymentSource(): Result<GetPaymentSourcesResponse> {
        return try {
            val response = processNetworkCall(
                context = context,
                call = serverResidentAPI.getPaymentSources()
            )

            if (!response.errorMessage.isNullOrEmpty())
                return Result.Failure(Exception(response.errorMessage))

            // Each source is stored only when present, so a null field leaves the earlier
            // DataManager value in place.
            response.data?.achPaymentSource?.let { paymentSource ->
                dataManager.achPaymentSource = paymentSource.toInt()
            }
            response.data?.cardPaymentSource?.let { paymentSource ->
                dataManager.cardPaymentSource = paymentSource.toInt()
            }

            return Result.Success(response)

        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun getDueAmount(): Result<PaymentDueAmountResponse> {
        return try {
            val response = processNetworkCall(
                context = context,
                call = serverResidentAPI.getPaymentDueAmount()
            )

            // Success depends only on dueAmountData; for example, a null dueAmountData with a null
            // msg yields the generic something-went-wrong text.
            if (response.dueAmountData != null)
                return Result.Success(response)

            Result.Failure(Exception(response.msg ?: context.getString(R.string.common_something_went_wrong)))
        } catch (e: Exception) {
            // A new Exception carries only the message, so the original type and stack trace are
            // not passed on.
            Result.Failure(Exception(e.message ?: context.getString(R.string.common_something_went_wrong)))
        }
    }

    override suspend fun getPaymentusPaymentUrl(): Result<PaymentusPaymentUrlResponse> {
        return try {
            val response = processNetworkCall(
                context = context,
                call = serverResidentAPI.getPaymentusPaymentInformation()
            )

            // A null paymentusUrlData makes url null, so this check fails; an empty URL fails the
            // same way.
            if (!response.paymentusUrlData?.url.isNullOrEmpty()) {
                return Result.Success(response)
            }

            val errorMessage = response.msg ?: context.getString(R.string.common_something_went_wrong)
            Result.Failure(Exception(errorMessage))
        } catch (e: Exception) {
            val errorMessage = e.message ?: context.getString(R.string.common_something_went_wrong)
            Result.Failure(Exception(errorMessage))
        }
    }

    override suspend fun getBiltPaymentUrl(): Result<BiltPaymentUrlResponse> {
        return try {
            val response = processNetworkCall(
                context = context,
                call = serverResidentAPI.getBiltPaymentInformation()
            )

            // Only a non-empty Bilt URL counts as success, as with Paymentus.
            if (!response.biltUrlData?.url.isNullOrEmpty()) {
                return Result.Success(response)
            }

            val errorMessage = response.msg ?: context.getString(R.string.common_something_went_wrong)
            Result.Failure(Exception(errorMessage))
        } catch (e: Exception) {
            val errorMessage = e.message ?: context.getString(R.string.common_something_went_wrong)
            Result.Failure(Exception(errorMessage))
        }
    }
}
