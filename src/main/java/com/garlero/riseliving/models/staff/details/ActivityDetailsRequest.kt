package com.garlero.riseliving.models.staff.details

import javax.inject.Inject

/** Which activity the details screen loads. */
class ActivityDetailsRequest @Inject constructor() {
    var activityID: String? = null
}
