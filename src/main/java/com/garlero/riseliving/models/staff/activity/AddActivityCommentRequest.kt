/*
 * Builds the JSON body for adding a comment to an activity, naming the activity, property and
 * author and carrying any image entries. Gson writes each annotated field under its snake_case
 * key.
 */
package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class AddActivityCommentRequest {
    @SerializedName("activity_id")
    @Expose
    var activityId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    /**
     * Starts as an empty list, not null, so Gson writes an empty array when no images are
     * attached.
     */
    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = ArrayList()
}
