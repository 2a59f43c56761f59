package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.models.common.tasks.estimation.AmountBreakup
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * A work order as the server sends it and the local database keeps it. Status: 1 open, 2 in
 * progress, 3 closed, 4 completed, 6 on hold. approvalStatus 1 is waiting for the approver.
 */
open class WorkOrderItemData : RealmObject(), Serializable {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("ID")
    @Expose
    var iD: String? = null

    @SerializedName("work_order_id")
    @Expose
    var workOrderId: String? = null

    @SerializedName("yardi")
    @Expose
    var yardi: Yardi? = null

    @SerializedName("status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("approval_status")
    @Expose
    var approvalStatus: Int? = null

    @SerializedName("sub_unit_id")
    @Expose
    var subUnitId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("work_order_category")
    @Expose
    var workOrderCategory: WorkOrderCategory? = null

    /** The service category of the order; slug "nwo" for a normal work order. */
    @SerializedName("service_category")
    @Expose
    var serviceCategory: ServiceCategoryData? = null

    @SerializedName("due_date")
    @Expose
    var dueDate: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("rating")
    @Expose
    var rating: Float? = null

    @SerializedName("closure_note")
    @Expose
    var closureNote: String? = null

    @SerializedName("payment_report")
    @Expose
    var paymentReport: String? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Float? = null

    @SerializedName("amount_breakup")
    @Expose
    var amountBreakup: AmountBreakup? = null

    @SerializedName("estimation")
    @Expose
    var estimation: RealmList<Estimation>? = null

    @SerializedName("labors")
    @Expose
    var labors: RealmList<Labor>? = null

    @SerializedName("materials")
    @Expose
    var materials: RealmList<Material>? = null

    @SerializedName("comments")
    @Expose
    var comments: Int? = null

    @SerializedName("resident_facing")
    @Expose
    var residentFacing: Boolean? = null

    @SerializedName("notify_users")
    @Expose
    var notifyUsers: RealmList<NotifyUser>? = null

    @SerializedName("custom_work_orders_questions")
    @Expose
    var customWorkOrdersQuestions: RealmList<Questions>? = null

    @SerializedName("started_by")
    @Expose
    var startedBy: StartedBy? = null

    @SerializedName("started_date")
    @Expose
    var startedDate: String? = null

    @SerializedName("closed_by")
    @Expose
    var closedBy: ClosedBy? = null

    @SerializedName("service_close_date")
    @Expose
    var serviceCloseDate: String? = null

    @SerializedName("re_opened_by")
    @Expose
    var reOpenedBy: ReOpenedBy? = null

    @SerializedName("re_opened_date")
    @Expose
    var reOpenedDate: String? = null

    /** "workorder_type1" for normal work orders and "workorder_type2" for the others, set on save. */
    var itemType: String? = null

    /** Labor, materials and tasks may be added while the order is in progress or on hold. */
    fun enableAddingActivities(): Boolean = workOrderStatus == 2 || workOrderStatus == 6

    /** An order raised for a sub-unit, which its approver has to approve. */
    fun isSubUnitWO(): Boolean = !subUnitId.isNullOrEmpty()

    /** A server date in the given format, or an empty text when there is none. */
    fun getWorkOrderDateTime(date: String?, format: String): String =
        if (date.isNullOrEmpty()) "" else TimeUtil.msToFormat(TimeUtil.getTimeMsFromServerTime(date), format)

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null
}

/** The work order's number and status in the Yardi property system. */
open class Yardi : RealmObject(), Serializable {
    @SerializedName("yardi_work_order_id")
    @Expose
    var yardiWorkOrderId: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
