package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** An image attached to a thread, a service or a work order; filePath is set for a local pick not yet uploaded. */
open class Image : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String = ""

    var filePath: String? = null

    /** False when the upload is a document sent as an attachment. */
    var isImage: Boolean = true
    @SerializedName("uuid")
    @Expose
    var uuid: String? = null

    /** The "add a photo" tile of a picker list rather than a real image. */
    var isDrawableImage: Boolean = false
}
