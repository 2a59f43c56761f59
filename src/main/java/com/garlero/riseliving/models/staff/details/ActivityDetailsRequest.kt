/*
 * An injectable instance whose activityID, once set, Gson sends as activity_id; it starts null.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import javax.inject.Inject

/** Which activity the details screen loads. */
class ActivityDetailsRequest @Inject constructor() {
    @SerializedName("activity_id")
    @Expose
    var activityID: String? = null
}
