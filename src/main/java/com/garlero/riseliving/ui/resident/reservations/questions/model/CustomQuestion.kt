/*
 * A question an amenity asks at booking time and the answer given. type is the question kind's
 * id (signature, single choice, multiple choice, short or long text); options hold the choices or
 * the typed answer.
 */
package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CustomQuestion : Serializable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("question_name")
    var questionName: String? = null

    @SerializedName("options")
    var options: ArrayList<Option>? = null

    class Option : Serializable {
        @SerializedName("key")
        var key: String? = null

        @SerializedName("value")
        var value: String? = null

        @SerializedName("boolean_value")
        var booleanValue: Boolean? = null
    }
}
