package com.garlero.riseliving.network.constants

object Constants {
    /** Carrier chips of the package screens; CARRIER_COLOR holds each one's colour at the same index. */
    val AVAILABLE_CARRIERS = arrayOf("Amazon", "UPS", "FedEx", "USPS", "DHL", "Other")
    val CARRIER_COLOR = arrayOf("#FF9900", "#644117", "#4D148C", "#004B87", "#D40511", "#7A7A7A")

    /** Bundle key of the content item opened from a selection. */
    const val SELECT_CONTENT = "select_content"
}
