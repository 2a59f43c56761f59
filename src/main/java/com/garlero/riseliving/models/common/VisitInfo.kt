/*
 * Holds the schedule of a visit or visitor pass as a record that Realm can store and Gson can map
 * from JSON, and derives a pass type from it. JSON keys fill the schedule fields through their
 * serialized names. Callers set the pass, label, server-date and expanded fields through the plain
 * accessor pairs. The fetchPassType extension reads the scheduling type and option and writes the
 * visitor pass type and its localized label back onto the same object, so it must run after those
 * two fields are filled. clone gives a shallow copy for callers that edit a schedule apart from
 * the original.
 */
package com.garlero.riseliving.models.common

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.SMSData
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

/**
 * Open because Realm subclasses model classes with generated proxies. Serializable lets instances
 * be written with Java serialization, and Cloneable backs clone below.
 */
open class VisitInfo: RealmObject(), Serializable, Cloneable {
    @SerializedName("option")
    @Expose
    @JvmField var option: Int? = null

    @SerializedName("specific_date")
    @Expose
    @JvmField var specificDate: String? = null

    @SerializedName("day_of_month")
    @Expose
    @JvmField var dayOfMonth: String? = null

    /**
     * Realm holds lists of strings as a RealmList. The field stays null when the key is absent
     * from the JSON, which is different from an empty day list.
     */
    @SerializedName("days")
    @Expose
    @JvmField var days: RealmList<String>? = null

    @SerializedName("start_time")
    @Expose
    @JvmField var startTime: String? = null

    @SerializedName("end_time")
    @Expose
    @JvmField var endTime: String? = null

    @SerializedName("start_date")
    @Expose
    @JvmField var startDate: String? = null

    @SerializedName("end_date")
    @Expose
    @JvmField var endDate: String? = null

    @SerializedName("scheduling_type")
    @Expose
    @JvmField var schedulingType: Int? = null

    @SerializedName("dateRangeStart")
    @Expose
    @JvmField var dateRangeStart: String? = null

    @SerializedName("dateRangeEnd")
    @Expose
    @JvmField var dateRangeEnd: String? = null

    @JvmField var visitPassDate: String? = null
    @JvmField var visitPassTime: String? = null
    @JvmField var visitorPassType: Int? = null
    @JvmField var passType: String? = null

    @JvmField var visitLabel: String? = null

    @SerializedName("pass_valid_start_date")
    @JvmField var passValidStartDate: String? = null

    @SerializedName("pass_valid_end_date")
    @JvmField var passValidEndDate: String? = null

    @SerializedName("pass_valid_start_time")
    @JvmField var passValidStartTime: String? = null

    @SerializedName("pass_valid_end_time")
    @JvmField var passValidEndTime: String? = null

    @JvmField var startDateServer: String? = null
    @JvmField var endDateServer: String? = null
    @JvmField var specificDateServer: String? = null

    @SerializedName("SMS_data")
    @Expose
    @JvmField var smsData: SMSData? = null

    /**
     * The init block sets this to false, so getExpanded returns null only after a call to
     * setExpanded(null).
     */
    @JvmField var expanded: Boolean? = null

    init {
        expanded = false
    }

    fun getOption(): Int? {
        return option
    }

    fun setOption(option: Int?) {
        this.option = option
    }

    fun getSpecificDate(): String? {
        return specificDate
    }

    fun setSpecificDate(specificDate: String?) {
        this.specificDate = specificDate
    }

    fun getDayOfMonth(): String? {
        return dayOfMonth
    }

    fun setDayOfMonth(dayOfMonth: String?) {
        this.dayOfMonth = dayOfMonth
    }

    fun getDays(): RealmList<String>? {
        return days
    }

    fun setDays(days: RealmList<String>?) {
        this.days = days
    }

    fun getStartTime(): String? {
        return startTime
    }

    fun setStartTime(startTime: String?) {
        this.startTime = startTime
    }

    fun getEndTime(): String? {
        return endTime
    }

    fun setEndTime(endTime: String?) {
        this.endTime = endTime
    }

    fun getStartDate(): String? {
        return startDate
    }

    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun getEndDate(): String? {
        return endDate
    }

    fun setEndDate(endDate: String?) {
        this.endDate = endDate
    }

    fun getSchedulingType(): Int? {
        return schedulingType
    }

    fun setSchedulingType(schedulingType: Int?) {
        this.schedulingType = schedulingType
    }

    fun getDateRangeStart(): String? {
        return dateRangeStart
    }

    fun setDateRangeStart(dateRangeStart: String?) {
        this.dateRangeStart = dateRangeStart
    }

    fun getDateRangeEnd(): String? {
        return dateRangeEnd
    }

    fun setDateRangeEnd(dateRangeEnd: String?) {
        this.dateRangeEnd = dateRangeEnd
    }

    fun setExpanded(bool: Boolean?) {
        this.expanded = bool
    }

    fun getExpanded(): Boolean? {
        return expanded
    }

    fun getVisitPassDate(): String? {
        return visitPassDate;
    }

    fun setVisitPassDate(visitPassDate: String?) {
        this.visitPassDate = visitPassDate
    }

    fun getVisitPassTime(): String? {
        return visitPassTime;
    }

    fun setVisitPassTime(visitPassTime: String?) {
        this.visitPassTime = visitPassTime
    }

    fun getVisitorPassType(): Int? {
        return visitorPassType;
    }

    fun setVisitorPassType(visitorPassType: Int?) {
        this.visitorPassType = visitorPassType
    }

    fun getPassType(): String? {
        return passType;
    }

    fun setPassType(passType: String?) {
        this.passType = passType
    }

    fun getSmsData(): SMSData? {
        return smsData;
    }

    fun setSmsData(smsData: SMSData?) {
        this.smsData = smsData
    }

    fun getVisitLabel(): String? {
        return visitLabel
    }

    fun setVisitLabel(visitLabel: String?) {
        this.visitLabel = visitLabel
    }

    fun getPassValidEndDate(): String? {
        return passValidEndDate
    }

    fun setPassValidEndDate(passValidEndDate: String?) {
        this.passValidEndDate = passValidEndDate
    }

    fun getPassValidStartDate(): String? {
        return passValidStartDate
    }

    fun setPassValidStartDate(passValidStartDate: String?) {
        this.passValidStartDate = passValidStartDate
    }

    fun getPassValidEndTime(): String? {
        return passValidEndTime
    }

    fun setPassValidEndTime(passValidEndTime: String?) {
        this.passValidEndTime = passValidEndTime
    }

    fun getPassValidStartTime(): String? {
        return passValidStartTime
    }

    fun setPassValidStartTime(passValidStartTime: String?) {
        this.passValidStartTime = passValidStartTime
    }

    fun getStartDateServer(): String? {
        return startDateServer
    }

    fun setStartDateServer(startDateServer: String?) {
        this.startDateServer = startDateServer
    }

    fun getEndDateServer(): String? {
        return endDateServer
    }

    fun setEndDateServer(endDateServer: String?) {
        this.endDateServer = endDateServer
    }

    fun getSpecificDateServer(): String? {
        return specificDateServer
    }

    fun setSpecificDateServer(specificDateServer: String?) {
        this.specificDateServer = specificDateServer
    }

    /**
     * Relies on Object.clone, so the copy is shallow: days and smsData stay shared with the
     * original, and editing that list or object changes both. If cloning throws, the same instance
     * is returned, so callers get the original itself and their edits reach it.
     */
    public override fun clone(): VisitInfo {
        var t: VisitInfo
        try {
            // The cast is needed because Object.clone is declared to return Any.
            t = super.clone() as VisitInfo
        } catch (e: CloneNotSupportedException) {
            t = this
            e.printStackTrace()
        }
        return t
    }
}

/**
 * Maps the scheduling type, and for type 2 also the option, to a numeric visitor pass type and a
 * label from string resources, and writes both onto this object. For example, scheduling type 2
 * with option 3 gives visitorPassType 4 and the common_monthly string, while type 4 gives 6 and
 * common_specific_date. A null or unlisted scheduling type, or type 2 with an option outside 1 to
 * 3, leaves both fields unchanged, so any earlier values remain.
 */
fun VisitInfo.fetchPassType(context: Context) {
    when(this.getSchedulingType()){
        1 -> {
            this.setVisitorPassType(1)
            this.setPassType(context.resources.getString(R.string.common_today))
        }
        2 -> {
            when(this.getOption()){
                1->{
                    this.setVisitorPassType(2)
                    this.setPassType(context.resources.getString(R.string.common_daily))
                }
                2->{
                    this.setVisitorPassType(3)
                    this.setPassType(context.resources.getString(R.string.common_weekly))
                }
                3->{
                    this.setVisitorPassType(4)
                    this.setPassType(context.resources.getString(R.string.common_monthly))
                }
            }
        }
        3->{
            this.setVisitorPassType(5)
            this.setPassType(context.resources.getString(R.string.common_indefinitely))
        }
        4 ->{
            this.setVisitorPassType(6)
            this.setPassType(context.resources.getString(R.string.common_specific_date))
        }
    }
}
