package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** An item that can be rented with a renewed lease (a parking space, a storage unit). */
open class RentableItems : RealmObject() {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    /** Ticked in the rentable items sheet; kept on the item so recycled rows show it. */
    var isSelected: Boolean = false
}
