/*
 * Handles an activity result. Only on RESULT_OK with a non-null "list" string-array extra does it
 * change NewEventActivity's allowedResidentsIdList, then it reports the new count through
 * addUserContact.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class NewEventActivityResultCallback(private val activity: NewEventActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (data != null) {
                val userContactDetailList = data.getStringArrayListExtra("list")
                if (userContactDetailList != null) {
                    // Clearing first makes the returned list replace the earlier selection rather
                    // than extend it.
                    activity.allowedResidentsIdList.clear()
                    activity.allowedResidentsIdList.addAll(userContactDetailList)
                    activity.addUserContact(activity.allowedResidentsIdList.size)
                }
            }
        }
    }
}
