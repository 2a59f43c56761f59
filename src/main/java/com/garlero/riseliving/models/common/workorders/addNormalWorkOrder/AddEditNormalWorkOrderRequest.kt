package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.garlero.riseliving.models.common.workorders.Questions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The body the add / edit work-order form sends; the dropdowns fill the ids as they are picked. */
class AddEditNormalWorkOrderRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    /** The resident staff add the order for; empty on a resident's own order. */
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("issue_id")
    @Expose
    var issueId: String? = null

    @SerializedName("problem_id")
    @Expose
    var problemId: String? = null

    @SerializedName("location_id")
    @Expose
    var locationId: String? = null

    @SerializedName("unit_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("suite_id")
    @Expose
    var suiteId: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("due_date")
    @Expose
    var dueDate: String? = null

    @SerializedName("addition_notify")
    @Expose
    var additionNotify: Boolean = false

    /** The extra addresses told about the order, typed in the additional-notify list. */
    @SerializedName("addition_notify_emails")
    @Expose
    var additionNotifyEmails: ArrayList<String> = ArrayList()

    /** The property's custom questions with the answers the resident gave. */
    @SerializedName("custom_work_orders_questions")
    @Expose
    var questions: List<Questions>? = null
}
