package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.Observer

/** The lifts page is ready: it gets the lifts (type 4) of the list. */
class DoorAccessLiftAccessLoaded(private val activity: DoorAccessActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            activity.liftAccessFragment?.setDoorList(activity.doorAccessList.filter { it.type == 4 })
        }
    }
}
