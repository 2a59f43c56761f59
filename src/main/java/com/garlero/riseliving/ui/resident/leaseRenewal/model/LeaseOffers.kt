package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** One lease renewal offer: a term and its monthly rent. Kept in the local DB while its details show. */
open class LeaseOffers : RealmObject() {
    @PrimaryKey
    @SerializedName("term_id")
    var termId: String? = null

    @SerializedName("term_months")
    var termMonths: Int? = null

    @SerializedName("rent")
    var rent: Double? = null

    /** What may be rented with the renewed lease (parking, storage), chosen on the offer's details. */
    @SerializedName("rentable_items")
    var rentableItems: RealmList<RentableItems>? = null

    /** The term's length as the offer's row shows it. */
    val termText: String get() = termMonths?.let { "$it months" }.orEmpty()

    /** The rent as the offer's row shows it. */
    val rentText: String get() = rent?.let { String.format("$%.2f", it) }.orEmpty()
}
