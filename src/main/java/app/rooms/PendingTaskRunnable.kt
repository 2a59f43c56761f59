/*
 * Runs one of two unrelated jobs chosen by index, casting its two untyped arguments to the types
 * that job needs. Index 1 passes a pending performance event's metric builder and app state to the
 * transport manager's log sync. Any other index opens a chat from the participant screen and then
 * closes that screen.
 */
package app.rooms

import android.app.Activity
import android.content.Intent
import com.google.firebase.perf.transport.PendingPerfEvent
import com.google.firebase.perf.transport.TransportManager
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity

/**
 * Runnable that runs the task selected by [index] on its two arguments.
 */
class PendingTaskRunnable(private val param1: Any, private val param2: Any,private val index :Int) :
    Runnable {
    override fun run() {
        when (index) {
            1 -> {
                (param1 as TransportManager).syncLog(
                    (param2 as PendingPerfEvent).perfMetricBuilder,
                    param2.appState)
            }
            else ->{
                // Any index other than 1 needs a ParticipantActivity and a String here, or the
                // casts throw.
                val context = (param1 as ParticipantActivity)
                val chatIntent = Intent(context, ChatActivity::class.java)
                chatIntent.putExtra("service_id", (param2 as String))
                context.startActivity(chatIntent)
                val data = Intent()
                // Sends the chatType this activity was launched with back to the caller,
                // defaulting to 0.
                data.putExtra("chatType", context.intent.getIntExtra("chatType", 0))
                context.setResult(Activity.RESULT_OK, data)
                context.finish()
            }
        }
    }
}
