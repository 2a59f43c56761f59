package com.garlero.riseliving.ui.resident.automation.ui.model

import vendor.vingcard.MobileKey

/** One key of the mobile-key list; mobileKey is the VingCard key the lock SDK issued, if any. */
class MobileAccessKey(var mobileKey: MobileKey? = null)
