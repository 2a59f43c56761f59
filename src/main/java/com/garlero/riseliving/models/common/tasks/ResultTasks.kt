package com.garlero.riseliving.models.common.tasks

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssignedBy
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.utils.LocaleHelper
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * One task, as the task list and detail calls return it and as the local cache stores it under
 * its id (the field is named taskId, the offline operations look it up by that name).
 */
open class ResultTasks : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var taskId: String = ""

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("private_note")
    @Expose
    var privateNote: String? = null

    /** 1 open (nobody has taken it), 2 assigned, 3 closed, 4 completed. */
    @SerializedName("task_status")
    @Expose
    var taskStatus: Int = 1

    /** -1 regular, 3 emergency. */
    @SerializedName("priority")
    @Expose
    var priority: Int? = null

    @SerializedName("task_type")
    @Expose
    var taskType: Int? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    @SerializedName("assigned_to_user")
    @Expose
    var assignedToUser: AssignedTo? = null

    @SerializedName("assigned_to_group")
    @Expose
    var assignedToGroup: String? = null

    @SerializedName("finish_before")
    @Expose
    var finishBefore: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("service_id")
    @Expose
    var workOrder: ServiceIdTasks? = null

    @SerializedName("assigned_by_user")
    @Expose
    var assignedByUser: AssignedBy? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("started_by")
    @Expose
    var startedBy: StartedBy? = null

    @SerializedName("closed_by")
    @Expose
    var closedBy: ClosedBy? = null

    @SerializedName("reopened_by")
    @Expose
    var reOpenedBy: ReOpenedBy? = null

    @SerializedName("completion_note")
    @Expose
    var completionNote: String? = null

    /** Marks the loading row at the end of a list; never sent nor stored. */
    @Ignore
    var showLoading: Boolean = false

    val id: String
        get() = taskId

    /**
     * A server date ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") as "dd/MM/yyyy HH:mm", read and written in
     * the same zone so the digits stay as sent; null when the text is not such a date.
     */
    fun getDateInDDDMMYYYSlashFormatWithoutTimeZone(context: Context, date: String?): String? {
        if (date.isNullOrEmpty()) return null
        return try {
            val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            serverFormat.timeZone = TimeZone.getTimeZone("UTC")
            val shownFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", LocaleHelper.getAppLocale())
            shownFormat.timeZone = TimeZone.getTimeZone("UTC")
            serverFormat.parse(date)?.let { shownFormat.format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
