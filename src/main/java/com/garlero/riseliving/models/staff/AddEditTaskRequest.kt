package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The body of a task creation or edit. The form binds its fields to it; the signed-in user's
 * property and names are filled when it is provided.
 */
class AddEditTaskRequest {

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("private_note")
    @Expose
    var privateNote: String? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    @SerializedName("assigned_to_group")
    @Expose
    var assignedToGroup: String? = null

    @SerializedName("assigned_by")
    @Expose
    var assignedBy: String = ""

    @SerializedName("assigned_by_name")
    @Expose
    var assignedByName: String? = null

    /** "dd/MM/yyyy HH:mm" as the form shows it. */
    @SerializedName("finish_before")
    @Expose
    var finishBefore: String? = null

    @SerializedName("priority")
    @Expose
    var priority: Int? = null

    @SerializedName("task_type")
    @Expose
    var taskType: Int? = null

    /** The work order the new task belongs to, if any. */
    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    /** Java-style setter, as the form calls it when a staff group is picked. */
    @JvmName("updateAssignedToGroup")
    fun setAssignedToGroup(group: String?) {
        assignedToGroup = group
    }
}
