package com.garlero.riseliving.ui.util

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask

/**
 * Answers, off the main thread, whether this app's process is in the foreground:
 * ForegroundCheckTask().execute(context).get().
 */
@Suppress("DEPRECATION")
class ForegroundCheckTask : AsyncTask<Context, Void, Boolean>() {

    @Deprecated("AsyncTask is deprecated")
    override fun doInBackground(vararg params: Context): Boolean {
        val context = params.firstOrNull()?.applicationContext ?: return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val processes = manager.runningAppProcesses ?: return false
        return processes.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == context.packageName
        }
    }
}
