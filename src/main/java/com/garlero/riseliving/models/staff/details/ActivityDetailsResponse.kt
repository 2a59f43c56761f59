/*
 * Holds the parsed reply for one staff activity's details: a status code and message wrapped
 * around a Result that carries the activity itself. Gson fills these classes by matching each
 * @SerializedName key. When the Gson instance is built to exclude fields without @Expose, only the
 * annotated fields here take part. Result points to its author through CreatedBy and to its
 * discussion through a list of GroupComment, and each comment names its writer through
 * CommentedBy. CreatedBy also derives a display name and short initials from its first and last
 * name fields.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import io.realm.RealmList

/**
 * Every top-level field is nullable, so readers must check code and result before use, and nothing
 * in this class validates them.
 */
class ActivityDetailsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null


    /**
     * Fields map one-to-one to the snake_case keys of the reply's result object, with _id mapped
     * to id and __v mapped to v.
     */
    inner class Result {

        @SerializedName("category")
        @Expose
        var category: Int? = null

        @SerializedName("content")
        @Expose
        var content: String? = null

        @SerializedName("corrective_action")
        @Expose
        var correctiveAction: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("created_by")
        @Expose
        var createdBy: CreatedBy? = null

        /**
         * This stays null when the reply has no group_comments key, which differs from an empty
         * list for a key that has no entries.
         */
        @SerializedName("group_comments")
        @Expose
        var groupComments: ArrayList<GroupComment>? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * Typed as a RealmList of the shared Image model, unlike the plain ArrayList used for
         * comment images.
         */
        @SerializedName("images")
        @Expose
        var images: RealmList<Image>? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("location")
        @Expose
        var location: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("type")
        @Expose
        var type: Int? = null

        @SerializedName("unit_id")
        @Expose
        var unitId: String? = null

        @SerializedName("unit_number")
        @Expose
        var unitNumber: String? = null

        @SerializedName("unsafe_condition")
        @Expose
        var unsafeCondition: String? = null

        @SerializedName("__v")
        @Expose
        var v: Int? = null
    }

    /**
     * One entry of group_comments, whose images list has an empty default instead of null.
     */
    class GroupComment {

        @SerializedName("comment")
        @Expose
        var comment: String? = null

        @SerializedName("commented_by")
        @Expose
        var commentedBy: CommentedBy? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("images")
        @Expose
        var images: ArrayList<Image> = arrayListOf()
    }

    /**
     * Author of the activity; unlike the other classes, id, colour, userTypeId and profileImg
     * default to empty strings rather than null.
     */
    class CreatedBy {

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("colour")
        @Expose
        var colour: String = ""

        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String = ""

        @SerializedName("profile_img")
        @Expose
        var profileImg: String = ""

        /**
         * Joins the names with a single space only when lastname has text: Ann and Lee give Ann
         * Lee, while Ann with a null or empty lastname gives Ann.
         */
        val userDisplayName: String
            get() = "${firstname.orEmpty()}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"

        /**
         * Takes the first character of each name, so Ann and Lee give AL; an empty or null
         * lastname adds nothing, so Ann alone gives A.
         */
        val symbolName: String
            get() = "${firstname?.take(1) ?: ""}${lastname?.takeIf { it.isNotEmpty() }?.take(1) ?: ""}"

    }

    /**
     * Writer of a group comment, mapped with every user field the reply sends, and each field
     * stays null when its key is missing.
     */
    inner class CommentedBy {
        @SerializedName("available_for_chat")
        @Expose
        var availableForChat: Boolean? = null

        @SerializedName("colour")
        @Expose
        var colour: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("hash_code")
        @Expose
        var hashCode: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("model")
        @Expose
        var model: String? = null

        @SerializedName("password")
        @Expose
        var password: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        @SerializedName("platform")
        @Expose
        var platform: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String? = null

        @SerializedName("uuid")
        @Expose
        var uuid: String? = null

        @SerializedName("__v")
        @Expose
        var v: Int? = null
    }
}
