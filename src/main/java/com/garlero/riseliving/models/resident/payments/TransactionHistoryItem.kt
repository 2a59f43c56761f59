/*
 * Maps one payment transaction record from the server's JSON onto an object Realm can store. Gson
 * annotations bind each JSON key to a nullable field, and a field stays null when its key is
 * absent.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/**
 * Declared open because Realm subclasses model classes with generated proxies. Serializable lets
 * the whole record, including nested objects, go through Java serialization.
 */
open class TransactionHistoryItem : RealmObject(), Serializable {
    // Top-level keys
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * Money values are held as Float, so parsed JSON numbers become single precision and may not
     * keep decimal amounts exactly.
     */
    @SerializedName("amount_without_fees")
    @Expose
    var amountWithoutFees: Float? = null

    @SerializedName("charge_amount")
    @Expose
    var chargeAmount: Float? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    /**
     * Timestamps stay as the raw JSON strings, and this class does no date parsing.
     */
    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("gateway_error")
    @Expose
    var gatewayError: String? = null

    @SerializedName("gateway_name")
    @Expose
    var gatewayName: String? = null

    /**
     * The Boolean is nullable, so a missing key reads as null rather than false, and callers must
     * handle null separately.
     */
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("is_refund")
    @Expose
    var isRefund: Boolean? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("processing_fees")
    @Expose
    var processingFees: Float? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("source_type")
    @Expose
    var sourceType: String? = null

    @SerializedName("statement_descriptor")
    @Expose
    var statementDescriptor: String? = null

    @SerializedName("total_paid_amount")
    @Expose
    var totalPaidAmount: Float? = null

    @SerializedName("transaction_no")
    @Expose
    var transactionNo: String? = null

    @SerializedName("transaction_status")
    @Expose
    var transactionStatus: String? = null

    /**
     * Unlike the other keys, this JSON key is camelCase and must match exactly. The nested object
     * is serialized along with this one, so its type must also be Serializable.
     */
    @SerializedName("transactionStatusData")
    @Expose
    var transactionStatusData: TransactionStatusData? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("updated")
    @Expose
    var updated: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("last_updated")
    @Expose
    var lastUpdated: String? = null
}
