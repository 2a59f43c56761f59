/*
 * Runnable that uses classId to pick one of four actions on the single captured object. It can
 * resume a BackgroundLoop callback's target, report a Room query with its cached bind arguments,
 * close a form screen, or post work to a task fragment's comment block view.
 */
package com.norvevik.mobileaccesscore

import androidx.room.QueryInterceptorStatement
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.twilio.video.`CameraCapturer$$ExternalSyntheticLambda0`

// Runs one of several deferred actions, chosen by classId.
class BackgroundLoopCallbackTask(private val captured: Any?, private val classId: Int) : Runnable {
  override fun run() {
    val f = captured
    when (classId) {
      0 -> (f as BackgroundLoop.Callback).target.resume()
      1 -> {
        val stmt = f as QueryInterceptorStatement
        val queryInfo = stmt.mBindArgsCache
        stmt.mQueryCallback.onQuery(stmt.mSqlStatement, queryInfo)
      }
      2 -> {
        val activity = f as FormDetailsActivity
        // The isFinishing check skips the back press once the activity is already closing.
        if (!activity.isFinishing) {
          activity.onBackPressed()
        }
      }
      else -> {
        val fragment = f as TaskDetailFragment
        // When the binding, comment layout or block is null, nothing is posted.
        val clCommentBlock = fragment.binding?.commentLayout?.clCommentBlock
        clCommentBlock?.post(`CameraCapturer$$ExternalSyntheticLambda0`(fragment, 6))
      }
    }
  }
}
