package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import java.io.File
import java.io.Serializable

/** An image attached to a thread, a service or a work order; filePath is set for a local pick not yet uploaded. */
open class Image() : RealmObject(), Serializable {
    /** A local pick of the attachment pickers; attachmentType tells an image from a document. */
    constructor(username: String? = null, filePath: String?, url: String = "", attachmentType: String?) : this() {
        this.username = username
        this.filePath = filePath
        this.url = url
        this.attachmentType = attachmentType
    }

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String = ""

    var filePath: String? = null

    /** The compressed file of a local pick and its file name; never sent or read as JSON. */
    @Ignore
    @Transient
    var imageFile: File? = null
    var name: String? = null

    /** The file name shown for a picked document. */
    var username: String? = null

    var attachmentType: String? = null

    /** The photo chosen as the profile picture in a picker list. */
    var isProfile: Boolean = false

    /** False when the upload is a document sent as an attachment. */
    var isImage: Boolean = true
    @SerializedName("uuid")
    @Expose
    var uuid: String? = null

    /** The "add a photo" tile of a picker list rather than a real image. */
    var isDrawableImage: Boolean = false
}
