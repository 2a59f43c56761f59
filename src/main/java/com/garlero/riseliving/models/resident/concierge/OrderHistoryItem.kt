/*
 * Maps one entry of the order history answer. As a RealmObject, it can be stored in Realm.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** An order, or the open cart: its product lines. */
open class OrderHistoryItem : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * Null when the JSON has no products key.
     */
    @SerializedName("products")
    @Expose
    var products: RealmList<ProductInCart>? = null
}
