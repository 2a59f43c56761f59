/*
 * Gson fills these fields from the vendor-service JSON by the key in each @SerializedName, and
 * Realm keeps the result on the device. The class is open because Realm subclasses its model
 * classes.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A service that a concierge vendor offers, with its prices. */
open class VendorService : RealmObject() {
    /**
     * This is the Realm primary key, so at most one stored service has any given id.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price_type")
    @Expose
    var priceType: String? = null

    @SerializedName("cost_per_hour")
    @Expose
    var costPerHour: Double? = null

    @SerializedName("cost_per_day")
    @Expose
    var costPerDay: Double? = null

    @SerializedName("additional_flat_price")
    @Expose
    var additionalFlatPrice: Double? = null

    @SerializedName("is_fixed_sales_tax")
    @Expose
    var isFixedSalesTax: Boolean? = null

    @SerializedName("timezone")
    @Expose
    var timezone: ServiceTimezone? = null

    /**
     * The pictures are a RealmList, so they are stored as linked ServiceMedia rows in the same
     * database.
     */
    @SerializedName("media")
    @Expose
    var media: RealmList<ServiceMedia>? = null
}
