package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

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

    /** The event's type, by which the cached lists of one type are read. */
    @SerializedName("event_type")
    var eventType: Int = 0

    @SerializedName("is_attending")
    var isAttending: Boolean = false

    @SerializedName("attending_count")
    var attendingCount: Int = 0

    /** The all-day flag under the name the detail screen reads it by. */
    val allDayEvent: Boolean get() = isAllDay

    /** The url of the event's profile picture, or of its first picture when none is marked. */
    val profileImage: String?
        get() = (images.firstOrNull { it.isProfile && !it.isDeleted } ?: images.firstOrNull { !it.isDeleted })?.url

    /** The start date in [format], e.g. "EEE, MMM d" gives "Fri, Jan 9". */
    fun getEventStartDateWithDay(context: Context?, format: String): String =
        TimeUtil.getDateByFormat(format, startDate, context)

    /** An event that repeats has occurrences, each with its own RSVP. */
    fun isRecurringEvent() = repeatType > 1

    /** An unmanaged copy with the same values, safe to change outside a Realm transaction. */
    fun clone(): EventItem = EventItem().also {
        it.id = id; it.title = title; it.description = description; it.location = location
        it.startDate = startDate; it.endDate = endDate; it.isAllDay = isAllDay; it.repeatType = repeatType
        it.repeatEndDate = repeatEndDate; it.repeatDays = repeatDays; it.repeatInterval = repeatInterval
        it.customRepeatType = customRepeatType; it.isFeatured = isFeatured; it.isDeleted = isDeleted
        it.createdBy = createdBy; it.question = question; it.images = RealmList<EventImage>().apply { addAll(images) }
        it.isAttending = isAttending; it.attendingCount = attendingCount; it.eventType = eventType
    }

    /** Applies the user's new RSVP: attending adds the user to the count, not attending takes the user off it. */
    fun updateAttendanceStatus(context: Context?, attendanceStatus: Boolean?, dataManager: DataManager) {
        val attending = attendanceStatus == true
        if (attending != isAttending) attendingCount = maxOf(0, attendingCount + if (attending) 1 else -1)
        isAttending = attending
    }

    /** A row with this set is the list's page loader, not an event. */
    @Ignore
    @Transient
    var showLoading: Boolean = false
}
