package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** An event as the list, the detail and the edit form show it; cached in Realm by id. */
open class EventItem : RealmObject() {
    @SerializedName("_id")
    var id: String = ""

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("start_date")
    var startDate: String? = null

    @SerializedName("end_date")
    var endDate: String? = null

    @SerializedName("is_all_day")
    var isAllDay: Boolean = false

    /** 1 never, 2 daily, 3 weekly, 4 every two weeks, 5 monthly, 6 custom. */
    @SerializedName("repeat_type")
    var repeatType: Int = 1

    @SerializedName("repeat_end_date")
    var repeatEndDate: String? = null

    /** Chosen weekdays of a weekly repeat, Calendar day numbers joined by commas. */
    @SerializedName("repeat_days")
    var repeatDays: String? = null

    /** Interval of a custom repeat, counted in the unit of [customRepeatType] (1 days, 2 weeks, 3 months). */
    @SerializedName("repeat_interval")
    var repeatInterval: Int = 1

    @SerializedName("custom_repeat_type")
    var customRepeatType: Int = 1

    @SerializedName("is_featured")
    var isFeatured: Boolean = false

    @SerializedName("is_deleted")
    var isDeleted: Boolean = false

    @SerializedName("created_by")
    var createdBy: String? = null

    @SerializedName("question")
    var question: String? = null

    @SerializedName("images")
    var images: RealmList<EventImage> = RealmList()
}
