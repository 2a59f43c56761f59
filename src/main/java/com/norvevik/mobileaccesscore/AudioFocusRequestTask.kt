/*
 * Runnable that casts first and second to the types the chosen branch expects and runs one of
 * three actions picked by classId. Branch 0 requests voice-call audio focus for an
 * AudioStateManager. Branch 1 enqueues a runnable on a DispatchQueue and then drains it. Every
 * other id opens the preauthorized visitors list when the message reports a created guest.
 */
package com.norvevik.mobileaccesscore

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.DispatchQueue
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil

// Runs one of several deferred actions, chosen by classId.
class AudioFocusRequestTask(private val first: Any?, private val second: Any?, private val classId: Int) : Runnable {
  override fun run() {
    val f0 = first
    val f1 = second
    when (classId) {
      0 -> {
        // Both casts sit outside the try, so wrong argument types throw ClassCastException instead
        // of being logged.
        val context = f1 as Context
        val audioManager = f0 as AudioStateManager
        try {
          val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
          // A new FocusListener is created for each request. Any exception from the audio service
          // is logged and swallowed.
          am.requestAudioFocus(
            audioManager.FocusListener(),
            AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN
          )
        } catch (ee: Exception) {
          OpenpathLogging.e("error requesting audio focus")
        }
      }
      1 -> {
        val f = f0 as DispatchQueue
        val runnable = f1 as Runnable
        // offer returns false when the queue cannot accept the runnable, and that becomes an
        // IllegalStateException. drainQueue runs only after a successful offer.
        if (!f.queue.offer(runnable)) {
          throw IllegalStateException("cannot enqueue any more runnables".toString())
        }
        f.drainQueue()
      }
      else -> {
        val fragment = f1 as GuestDetailsScheduleActivity
        val message = f0 as String
        val resources = fragment.resources
        // Matches either the literal English text or the localized visitor_created_message string.
        // Any other message does nothing.
        if (message == "Guest created successfully" ||
            message == resources.getString(R.string.visitor_created_message)
        ) {
          BaseUtil.startActivityWhithoutHistory(fragment.applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
        }
      }
    }
  }
}
