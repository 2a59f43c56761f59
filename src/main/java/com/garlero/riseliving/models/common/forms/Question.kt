package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One question of a resident form; type is the question type id the form screen picks a binder
 * by, and the answer is written into its options.
 */
class Question : Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("question_text")
    @Expose
    var questionText: String? = null

    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean? = null

    @SerializedName("options")
    @Expose
    var options: ArrayList<FormQuestionOption?>? = null
}

/** One option of a form question; a date question keeps its answer (MM/dd/yyyy) in datetimeValue. */
class FormQuestionOption : Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("datetime_value")
    @Expose
    var datetimeValue: String? = null
}
