/*
 * Holds guest, resident and pass-validity values that Gson maps from the JSON keys in
 * @SerializedName. Extending RealmObject lets Realm store it, and Serializable allows Java
 * serialization.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/**
 * Kept open because Realm builds proxy subclasses of its models, and Kotlin classes are final by
 * default.
 */
open class SMSData: RealmObject(),Serializable {


    @SerializedName("guestEmail")
    @Expose
    var guestEmail: String? = null
    @SerializedName("guestFirstName")
    @Expose
    var guestFirstName: String? = null
    @SerializedName("guestPhone")
    @Expose
    var guestPhone: String? = null
    @SerializedName("pass_valid_end_date")
    var passValidEndDate: String? = null
    @SerializedName("pass_valid_end_time")
    var passValidEndTime: String? = null
    @SerializedName("pass_valid_start_date")
    var passValidStartDate: String? = null
    @SerializedName("pass_valid_start_time")
    var passValidStartTime: String? = null
    @SerializedName("profile_link")
    @Expose
    var profileLink: String? = null
    @SerializedName("residentAddress")
    @Expose
    var residentAddress: String? = null
    @SerializedName("residentFirstName")
    @Expose
    var residentFirstName: String? = null
    @SerializedName("residentLastName")
    @Expose
    var residentLastName: String? = null
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null
    @SerializedName("schedule_id")
    var scheduleId: String? = null
    @SerializedName("validityString")
    @Expose
    var validityString: String? = null

}
