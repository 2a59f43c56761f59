/*
 * Maps a concierge product from JSON and, as a RealmObject, into Realm. It has no @PrimaryKey, so
 * Realm does not key it by id.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** A vendor's product: its prices, vendor and the quantity chosen. */
open class Product : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * Both prices arrive as text, so any arithmetic on them must parse them first, and either may
     * be null.
     */
    @SerializedName("original_price")
    @Expose
    var originalPrice: String? = null

    @SerializedName("offer_price")
    @Expose
    var offerPrice: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    /**
     * The vendor comes both as an id and as the embedded ConciergeVendor; either may be null
     * without the other.
     */
    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("concierge_vendor")
    @Expose
    var conciergeVendor: ConciergeVendor? = null

    @SerializedName("link")
    @Expose
    var link: String? = null

    /**
     * Null when the JSON carries no media key.
     */
    @SerializedName("media")
    @Expose
    var media: RealmList<ServiceMedia>? = null
}
