/*
 * Holds one guest record that Gson fills from JSON and Realm stores locally, with guest_id as its
 * key. Each field is private, tagged with @Expose and a serialized name, and read or written only
 * through its own getter and setter. Fields missing from the JSON stay null, except days, which
 * starts as an empty list. Three helper methods at the end build display text from the name fields
 * and do not change any state.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * The class is open because Realm builds a proxy subclass for each RealmObject. Serializable lets
 * an instance go through standard Java serialization, so it can be handed around as a single
 * object.
 */
open class GuestDetailsItem :  RealmObject(), Serializable {

    /**
     * Realm keeps one object per primary key. Writing a record with a guest_id that is already
     * stored through an insert-or-update call replaces the stored row rather than adding a second
     * one.
     */
    @PrimaryKey
    @Expose
    @SerializedName("guest_id")
    @JvmField var guestId: String? = null

    @Expose
    @SerializedName("firstname")
    @JvmField var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    @JvmField var lastname: String? = null

    @Expose
    @SerializedName("phone_no")
    @JvmField var phoneNo: String? = null

    @Expose
    @SerializedName("address")
    @JvmField var address: String? = null

    /**
     * This is a nullable Int, so a missing "option" key reads back as null rather than 0, and
     * callers must handle null.
     */
    @Expose
    @SerializedName("option")
    @JvmField var option: Int? = null

    @Expose
    @SerializedName("category_key")
    @JvmField var categoryKey: String? = null

    @Expose
    @SerializedName("category")
    @JvmField var category: String? = null

    @Expose
    @SerializedName("email")
    @JvmField var email: String? = null

    @Expose
    @SerializedName("profile_img")
    @JvmField var profileImg: String? = null

    /**
     * Stays null when the JSON has no "visits" key, so callers must tell apart a null list from an
     * empty one.
     */
    @Expose
    @SerializedName("visits")
    @JvmField var visits: RealmList<VisitInfo>? = null

    @Expose
    @SerializedName("suite")
    @JvmField var visitorSuite: VisitorSuiteInfo? = null

    @Expose
    @SerializedName("visitor_floor")
    @JvmField var visitorFloor: VisitorFloorInfo? = null

    @Expose
    @SerializedName("created")
    @JvmField var created: String? = null

    @Expose
    @SerializedName("property_visitor_pass_message")
    @JvmField var propertyVisitorPassMessage: String? = null

    @Expose
    @SerializedName("unit_visitor_pass_message")
    @JvmField var unitVisitorPassMessage: String? = null

    @Expose
    @SerializedName("notes")
    @JvmField var notes: String? = null

    @Expose
    @SerializedName("unit_number")
    @JvmField var unitNumber: String? = null

    @Expose
    @SerializedName("unit_id")
    @JvmField var unitId: String? = null

    @Expose
    @SerializedName("last_modified")
    @JvmField var lastModified: String? = null

    @Expose
    @SerializedName("addedByFirstname")
    @JvmField var addedByFirstname: String? = null

    @Expose
    @SerializedName("addedByLastname")
    @JvmField var addedByLastname: String? = null

    /**
     * The wire key is resident_id, but the property and its accessors are named selectedHostId. A
     * search for the JSON key will not find the accessors.
     */
    @Expose
    @SerializedName("resident_id")
    @JvmField var selectedHostId: String? = null

    /**
     * This Boolean is nullable, so it has three states: true, false, or null when the key is
     * absent. A plain `if` on it will not compile without an explicit comparison.
     */
    @Expose
    @SerializedName("unit_lock_access")
    @JvmField var unitLockAccess: Boolean ? = null

    /**
     * The pass window is kept as four raw strings, with date and time split into separate fields.
     * Nothing in this class parses or checks them, so their format is whatever the JSON carries.
     */
    @Expose
    @SerializedName("pass_valid_end_date")
    @JvmField var passValidEndDate: String? = null

    @Expose
    @SerializedName("pass_valid_end_time")
    @JvmField var passValidEndTime: String? = null

    @Expose
    @SerializedName("pass_valid_start_date")
    @JvmField var passValidStartDate: String? = null

    @Expose
    @SerializedName("pass_valid_start_time")
    @JvmField var passValidStartTime: String? = null

    @Expose
    @SerializedName("permission_to_enter")
    @JvmField var permissionToEnter: Boolean ? = null

    @Expose
    @SerializedName("recurring")
    @JvmField var recurring: Boolean? = null

    @Expose
    @SerializedName("specific_date")
    @JvmField var specificDate: String? = null

    @Expose
    @SerializedName("day_of_month")
    @JvmField var dayOfMonth: String? = null

    /**
     * Unlike the other lists, days starts as an empty RealmList. A record built without a "days"
     * key therefore gives an empty list from getDays, never null.
     */
    @Expose
    @SerializedName("days")
    @JvmField var days: RealmList<String> = RealmList()

    @Expose
    @SerializedName("schedule_id")
    @JvmField var scheduleId: String? = null

    @Expose
    @SerializedName("scheduling_type")
    @JvmField var schedulingType: Int? = null

    /**
     * Nullable, unlike days, so callers must check for null before they iterate it.
     */
    @Expose
    @SerializedName("recipients_email")
    @JvmField var recipientsEmail: RealmList<String>? = null


    fun getGuestId(): String? {
        return guestId
    }

    fun setGuestId(guestId: String?) {
        this.guestId = guestId
    }

    fun getFirstname(): String? {
        return firstname
    }

    fun setFirstname(firstname: String?) {
        this.firstname = firstname
    }

    fun getLastname(): String? {
        return lastname
    }

    fun setLastname(lastname: String?) {
        this.lastname = lastname
    }

    fun getPhoneNo(): String? {
        return phoneNo
    }

    fun setPhoneNo(phoneNo: String?) {
        this.phoneNo = phoneNo
    }

    fun getAddress(): String? {
        return address
    }

    fun setAddress(address: String?) {
        this.address = address
    }

    fun getOption():Int? {
        return option
    }

    fun setOption(option: Int?) {
        this.option = option
    }

    fun getCategoryKey(): String? {
        return categoryKey
    }

    fun setCategoryKey(categoryKey: String?) {
        this.categoryKey = categoryKey
    }

    fun getCategory(): String? {
        return category
    }

    fun setCategory(category: String?) {
        this.category = category
    }

    fun getEmail(): String? {
        return email
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun getProfileImg(): String? {
        return profileImg
    }

    fun setProfileImg(profileImg: String?) {
        this.profileImg = profileImg
    }

    fun getVisits(): RealmList<VisitInfo>? {
        return visits
    }

    fun setVisits(visits: RealmList<VisitInfo>?) {
        this.visits = visits
    }

    fun getVisitorSuite(): VisitorSuiteInfo? {
        return visitorSuite
    }

    fun setVisitorSuite(visitorSuite: VisitorSuiteInfo?) {
        this.visitorSuite = visitorSuite
    }

    fun getVisitorFloor(): VisitorFloorInfo? {
        return visitorFloor
    }

    fun setVisitorFloor(visitorFloor: VisitorFloorInfo?) {
        this.visitorFloor = visitorFloor
    }

    fun getCreated(): String? {
        return created
    }

    fun setCreated(created: String?) {
        this.created = created
    }

    fun getPropertyVisitorPassMessage(): String? {
        return propertyVisitorPassMessage
    }

    fun setPropertyVisitorPassMessage(propertyVisitorPassMessage: String?) {
        this.propertyVisitorPassMessage = propertyVisitorPassMessage
    }

    fun getUnitVisitorPassMessage(): String? {
        return unitVisitorPassMessage
    }

    fun setUnitVisitorPassMessage(unitVisitorPassMessage: String?) {
        this.unitVisitorPassMessage = unitVisitorPassMessage
    }

    fun getNotes(): String? {
        return notes
    }

    fun setNotes(notes: String?) {
        this.notes = notes
    }

    fun getUnitNumber(): String? {
        return unitNumber
    }

    fun setUnitNumber(unitNumber: String?) {
        this.unitNumber = unitNumber
    }

    fun getUnitId(): String? {
        return unitId
    }

    fun setUnitId(unitId: String?) {
        this.unitId = unitId
    }

    fun getLastModified(): String? {
        return lastModified
    }

    fun setLastModified(lastModified: String?) {
        this.lastModified = lastModified
    }

    fun getAddedByFirstname(): String? {
        return addedByFirstname
    }

    fun setAddedByFirstname(addedByFirstname: String?) {
        this.addedByFirstname = addedByFirstname
    }

    fun getAddedByLastname(): String? {
        return addedByLastname
    }

    fun setAddedByLastname(addedByLastname: String?) {
        this.addedByLastname = addedByLastname
    }

    fun getSelectedHostId(): String? {
        return selectedHostId
    }

    fun setSelectedHostId(selectedHostId: String?) {
        this.selectedHostId = selectedHostId
    }

    fun getUnitLockAccess(): Boolean? {
        return unitLockAccess
    }

    fun setUnitLockAccess(unitLockAccess: Boolean?) {
        this.unitLockAccess = unitLockAccess
    }

    fun getPassValidEndDate(): String? {
        return passValidEndDate
    }

    fun setPassValidEndDate(passValidEndDate: String?) {
        this.passValidEndDate = passValidEndDate
    }

    fun getPassValidEndTime(): String? {
        return passValidEndTime
    }

    fun setPassValidEndTime(passValidEndTime: String?) {
        this.passValidEndTime = passValidEndTime
    }

    fun getPassValidStartDate(): String? {
        return passValidStartDate
    }

    fun setPassValidStartDate(passValidStartDate: String?) {
        this.passValidStartDate = passValidStartDate
    }

    fun getPassValidStartTime(): String? {
        return passValidStartTime
    }

    fun setPassValidStartTime(passValidStartTime: String?) {
        this.passValidStartTime = passValidStartTime
    }

    fun getPermissionToEnter(): Boolean? {
        return permissionToEnter
    }

    fun setPermissionToEnter(permissionToEnter: Boolean?) {
        this.permissionToEnter = permissionToEnter
    }

    fun getRecurring(): Boolean? {
        return recurring
    }

    fun setRecurring(recurring: Boolean?) {
        this.recurring = recurring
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

    /**
     * Returns the list object itself, not a copy, so any change the caller makes to it changes
     * this record's days.
     */
    fun getDays(): RealmList<String> {
        return days
    }

    /**
     * Only a non-null list is accepted, which keeps getDays free of null.
     */
    fun setDays(days: RealmList<String>) {
        this.days = days
    }

    fun getScheduleId(): String? {
        return scheduleId
    }

    fun setScheduleId(scheduleId: String?) {
        this.scheduleId = scheduleId
    }

    fun getSchedulingType(): Int? {
        return schedulingType
    }

    fun setSchedulingType(schedulingType: Int?) {
        this.schedulingType = schedulingType
    }

    fun getRecipientsEmail(): RealmList<String>? {
        return recipientsEmail
    }

    fun setRecipientsEmail(recipientsEmail: RealmList<String>?) {
        this.recipientsEmail = recipientsEmail
    }

    /**
     * Joins first and last name with one space, and drops the space when the last name is null or
     * empty. For example, "Ann" and "Lee" give "Ann Lee", and "Ann" with "" gives "Ann". A null
     * first name is interpolated as the text "null", so null and "Lee" give "null Lee".
     */
    val userDisplayName: String get() {
        return "${getFirstname()}${if (getLastname().isNullOrEmpty()) "" else " ${getLastname()}"}"
    }

    /**
     * Follows the same rule as getUserDisplayName, applied to the added-by name fields. For
     * example, "Sam" and null give "Sam".
     */
    val addedByUserDisplayName: String get() {
        return "${getAddedByFirstname()}${if (getAddedByLastname().isNullOrEmpty()) "" else " ${getAddedByLastname()}"}"
    }

    /**
     * Builds up to two initials from the first character of each name. For example, "Ann" and
     * "Lee" give "AL", and "Ann" with an empty last name gives "A". An empty first name adds
     * nothing, but a null first name becomes "null" through the safe-call interpolation, so null
     * and "Lee" give "nullL".
     */
    val symbolName: String get() {
        return "${getFirstname()?.take(1)}${if (getLastname().isNullOrEmpty()) "" else getLastname()?.take(1)}"
    }

    /** The property's visitor check-in form: scan type, form type and its face-recognition endpoints. */
    @SerializedName("scan_type")
    @Expose
    var scanType: String? = null

    @SerializedName("form_type")
    @Expose
    var formType: String? = null

    @SerializedName("fnr_photo_api_endpoint")
    @Expose
    var fnrPhotoApiEndpoint: String? = null

    @SerializedName("fnr_upload_api_endpoint")
    @Expose
    var fnrUploadApiEndpoint: String? = null
}
