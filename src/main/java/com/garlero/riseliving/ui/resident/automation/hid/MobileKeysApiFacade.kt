package com.garlero.riseliving.ui.resident.automation.hid

/** What the HID endpoint callbacks tell the app once the endpoint is personalized. */
interface MobileKeysApiFacade {
    fun onEndpointSetUpComplete()

    val isEndpointSetUpComplete: Boolean
}
