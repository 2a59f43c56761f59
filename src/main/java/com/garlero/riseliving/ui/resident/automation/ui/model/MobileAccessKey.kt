package com.garlero.riseliving.ui.resident.automation.ui.model

import com.hid.origo.api.OrigoMobileKey
import vendor.vingcard.MobileKey

/**
 * One key of the mobile-key list; mobileKey is the VingCard key the lock SDK issued, if any, and
 * origoMobileKey the HID key.
 */
class MobileAccessKey(var mobileKey: MobileKey? = null, var origoMobileKey: OrigoMobileKey? = null)
