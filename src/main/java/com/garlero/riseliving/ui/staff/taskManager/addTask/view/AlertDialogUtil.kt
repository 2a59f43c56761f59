package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.app.Activity
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils

/** Alert dialogs of the task screens. */
object AlertDialogUtil {

    /** A dialog with a title, a message and one OK button that closes it. */
    fun showDialogWithOkButton(activity: Activity, title: String, message: String) {
        if (activity.isFinishing) return
        Utils.showAlertDialog(activity, title, message, activity.getString(R.string.common_ok), null, { })
    }
}
