package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

/** An event that SimpleCallbackWrapper emits: its name and whether it carries a change. */
data class RxConnectionEvent(val event: String, val isReceived: Boolean)
