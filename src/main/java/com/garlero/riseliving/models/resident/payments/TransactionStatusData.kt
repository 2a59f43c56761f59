package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** The display status of a transaction and the colour its label is drawn in. */
open class TransactionStatusData : RealmObject(), Serializable {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("colour_code")
    @Expose
    var colourCode: String? = null
}
