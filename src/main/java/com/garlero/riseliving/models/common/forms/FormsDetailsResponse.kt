/*
 * Parses the form detail reply: code and message report the outcome, and result holds the form.
 * FormDetails repeats the header fields of a list row and adds the two permission flags, the
 * questions to answer and the responses already sent. Each SubmittedResponse carries its own copy
 * of the Question list, with the answers written into the questions' options.
 */
package com.garlero.riseliving.models.common.forms

import com.garlero.riseliving.models.common.UsersId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One form with its questions and the responses already submitted to it (api/forms/{id}). */
class FormsDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: FormDetails? = null

    class FormDetails {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null

        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null

        @SerializedName("logo")
        @Expose
        var logo: String? = null

        @SerializedName("created_by")
        @Expose
        var createdBy: UsersId? = null

        /**
         * Both flags are Boolean, so a reply that lacks them leaves null rather than false.
         */
        @SerializedName("is_response_edit_allowed")
        @Expose
        var isResponseEditAllowed: Boolean? = null

        @SerializedName("is_multi_response_allowed")
        @Expose
        var isMultiResponseAllowed: Boolean? = null

        @SerializedName("questions")
        @Expose
        var questions: List<Question>? = null

        /**
         * Null when the reply has no submitted_responses key.
         */
        @SerializedName("submitted_responses")
        @Expose
        var submittedResponses: List<SubmittedResponse>? = null
    }

    /** One user's answers: the questions with their options filled in. */
    class SubmittedResponse {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * Uses the same UsersId type as the form's created_by.
         */
        @SerializedName("user_id")
        @Expose
        var userId: UsersId? = null

        @SerializedName("questions")
        @Expose
        var questions: List<Question>? = null
    }
}
