package com.garlero.riseliving.models.common.forms

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One question of a resident form; type is the question type id the form screen picks a binder
 * by, and the answer is written into its options.
 */
class Question : Serializable, Cloneable {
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
    var options: ArrayList<FormQuestionOption>? = null

    @SerializedName("section")
    @Expose
    var section: Section? = null

    /** Set by the form screen from the form's flags; the binders read them, they are not sent. */
    @Transient
    var responseEditAllowed: Boolean? = null

    @Transient
    var submittedForm: Boolean? = null

    /** A shallow copy: the section header row shares the question's section and options. */
    public override fun clone(): Question = super.clone() as Question

    class Section : Serializable {
        @SerializedName("title")
        @Expose
        var title: String? = null
    }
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

    /** The typed answer of a text or date-time question. */
    @SerializedName("value")
    @Expose
    var value: String? = null

    /** Whether this choice is picked (multiple choice, checkbox, dropdown). */
    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null

    /** The stored files of a file or signature answer. */
    @SerializedName("files")
    @Expose
    var files: ArrayList<String?>? = null

    /** Local paths of a signature not yet uploaded. */
    @Transient
    var filesPathOnPhone: ArrayList<String>? = arrayListOf()

    /** The attachments of a file question; local ones (empty url) are uploaded with the answers. */
    @Transient
    var formsAttachmentList: ArrayList<Image>? = arrayListOf()
}
