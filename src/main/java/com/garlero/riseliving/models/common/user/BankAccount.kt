package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** One of the resident's saved bank accounts, as the server lists it; stored in Realm by id. */
open class BankAccount : RealmObject() {
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("bank_name")
    @Expose
    var bankName: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("routing_number")
    @Expose
    var routingNumber: String? = null

    @SerializedName("account_last_four_number")
    @Expose
    var accountLastFourNumber: String? = null

    /** "verified", "unverified" or "approval-pending". */
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("is_default_source")
    @Expose
    var isDefaultSource: Boolean? = null

    /** The gateway that holds the account, e.g. "stripe". */
    @SerializedName("gateway_name")
    @Expose
    var gatewayName: String? = null

    @SerializedName("stripe_bank_id")
    @Expose
    var stripeBankId: String? = null

    @SerializedName("plaid_bank_verification_fee_amount")
    @Expose
    var plaidBankVerificationFeeAmount: Double = 0.0

    @SerializedName("apply_custom_plaid_bank_verification_fee")
    @Expose
    var applyCustomPlaidBankVerificationFee: Boolean? = null

    @SerializedName("is_plaid_bank_verification_fee_paid")
    @Expose
    var isPlaidBankVerificationFeePaid: Boolean? = null

    /** Who pays the Plaid verification fee, e.g. "resident". */
    @SerializedName("processing_fee_bearer_for_plaid_verification")
    @Expose
    var processingFeeBearerForPlaidVerification: String? = null
}
