package com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces

import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor

/** Told when a door row's control is slid to its end. */
interface DoorSlideListener {
    fun onDoorSlide(saltoSvnDoor: SaltoSvnDoor)
}
