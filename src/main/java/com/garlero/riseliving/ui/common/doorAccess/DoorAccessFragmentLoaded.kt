package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.Observer

/** The doors page is ready: it gets every item of the list that is not a lift (type 4). */
class DoorAccessFragmentLoaded(private val activity: DoorAccessActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            activity.doorAccessFragment?.setDoorList(activity.doorAccessList.filter { it.type != 4 })
        }
    }
}
