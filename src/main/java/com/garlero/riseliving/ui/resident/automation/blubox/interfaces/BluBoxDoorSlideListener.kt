package com.garlero.riseliving.ui.resident.automation.blubox.interfaces

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation

/** The user slid a door row all the way: that door is to be unlocked. */
interface BluBoxDoorSlideListener {
    fun onDoorSlide(deviceInformation: BluBoxDeviceInformation)
}
