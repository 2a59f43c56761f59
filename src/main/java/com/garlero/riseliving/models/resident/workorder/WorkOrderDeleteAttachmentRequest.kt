/*
 * Gson nests both id lists under a data object, giving a body of the form
 * {"data":{"delete_images":[...],"delete_documents":[...]}}.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The image and document ids to remove from a work order. */
class WorkOrderDeleteAttachmentRequest {
    @SerializedName("data")
    @Expose
    var deleteAttachmentData = DeleteAttachmentData()

    /**
     * Both lists start empty, so a kind with nothing to delete is sent as an empty array.
     */
    class DeleteAttachmentData {
        @SerializedName("delete_images")
        @Expose
        var deleteImageIds: ArrayList<String?> = ArrayList()

        @SerializedName("delete_documents")
        @Expose
        var deleteDocumentIds: ArrayList<String> = ArrayList()
    }
}
