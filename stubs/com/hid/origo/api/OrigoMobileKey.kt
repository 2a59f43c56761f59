// Stand-in for the HID Origo mobile-keys SDK (not in the build): one mobile key of the endpoint.
package com.hid.origo.api

import java.util.Date

class OrigoMobileKey(
    val cardNumber: String?,
    val externalId: String?,
    val endDate: Date?,
)
