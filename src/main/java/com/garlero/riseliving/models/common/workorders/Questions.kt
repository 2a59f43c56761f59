package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

/**
 * A custom question of a work-order form with its answer options; the chosen options carry
 * booleanValue true and typed answers are kept in the option's value.
 */
open class Questions : RealmObject(), Serializable {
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
    var options: RealmList<QuestionOption>? = null
}

/** One option of a question: its label (key), a typed answer (value) and whether it is chosen. */
open class QuestionOption : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null
}
