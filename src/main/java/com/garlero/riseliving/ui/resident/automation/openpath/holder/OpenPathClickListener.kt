package com.garlero.riseliving.ui.resident.automation.openpath.holder

import android.view.View
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.utils.Constants

/**
 * Clicks of the OpenPath card's button (Constants.DOOR): the button's tag names the step a tap
 * takes. "noDoorExist", "register" and any other tag do nothing.
 */
class OpenPathClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            Constants.DOOR -> (target as OpenPathViewHolder).run {
                val helper = OpenPathHelper.getInstance(context.applicationContext)
                when (view.tag) {
                    "hideDoor" -> hideDoorListButton()
                    "showDoor" -> showFrame()
                    "authorizing" -> helper.getOpenPathToken()
                    "provisioning" -> helper.callProvision()
                    "retry_door_list" -> helper.startOpenPath()
                }
            }
        }
    }
}
