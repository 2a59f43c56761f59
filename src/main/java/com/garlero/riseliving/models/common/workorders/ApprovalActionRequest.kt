package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A resident approver's approve or decline of a work order, with the reason for a decline. */
class ApprovalActionRequest {
    @SerializedName("approved")
    @Expose
    var approved: Boolean? = null

    @SerializedName("wo_decline_reason")
    @Expose
    var woDeclineReason: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    /** Why the order is declined; the same field as [woDeclineReason]. */
    var reason: String?
        get() = woDeclineReason
        set(value) {
            woDeclineReason = value
        }

    /** Same flag as [approved]. */
    @get:JvmName("isApprovedFlag")
    @set:JvmName("setApprovedFlag")
    var isApproved: Boolean?
        get() = approved
        set(value) {
            approved = value
        }
}
