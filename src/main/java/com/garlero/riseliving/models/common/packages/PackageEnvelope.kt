package com.garlero.riseliving.models.common.packages

import com.google.gson.annotations.SerializedName

/** The backend's answer around a package payload: a message and the data. */
class PackageEnvelope<T> {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: T? = null
}
