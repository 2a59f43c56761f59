package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

/** A file attached to a post, a thread entry or an estimate; isDocument is false for images listed with documents. */
open class Document : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    var isDocument: Boolean = true

    /** The file's extension as its url ends, e.g. "pdf"; empty when the url has none. */
    val extension: String
        get() = url?.substringAfterLast('/')?.substringAfterLast('.', "") ?: ""

    /** Shown title, set on screen from the attachment's position. */
    var pdfTitle: String? = null

    /** Local file of an attachment not yet uploaded. */
    var filePath: String? = null
}
