package com.garlero.riseliving.models.staff.workorder.estimation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A change of an estimate's attachments: the ids of images and documents to remove, and the new
 * ones as data URIs.
 */
class EditEstimateReportAttachment {
    @SerializedName("delete_images")
    @Expose
    var deleteImageIds: ArrayList<String> = ArrayList()

    @SerializedName("delete_documents")
    @Expose
    var deleteDocumentIds: ArrayList<String> = ArrayList()

    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = ArrayList()

    @SerializedName("documents")
    @Expose
    var documents: ArrayList<String> = ArrayList()
}
