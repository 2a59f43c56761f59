package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** One line of the cart: a product and how many of it. */
open class ProductInCart : RealmObject() {
    @SerializedName("product_id")
    @Expose
    var productId: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("product")
    @Expose
    var product: Product? = null
}
