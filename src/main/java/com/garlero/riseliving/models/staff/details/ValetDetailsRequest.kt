package com.garlero.riseliving.models.staff.details

import javax.inject.Inject

/** Which valet request the staff details screen loads. */
class ValetDetailsRequest @Inject constructor() {
    var serviceId: String? = null
}
