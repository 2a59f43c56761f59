/*
 * Runnable that uses classId to start a BackgroundLoop's runnable on a new thread, report a Room
 * query with its bind arguments, or replace stored beacon data with the captured list.
 */
package com.norvevik.mobileaccesscore

import androidx.room.QueryInterceptorStatement
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil

// Runs one of several deferred actions, chosen by classId.
class BackgroundLoopTask(private val captured: Any?, private val classId: Int) : Runnable {
  override fun run() {
    when (classId) {
      0 -> {
        val loop = captured as BackgroundLoop
        val t = Thread(loop.loopRunnable)
        // The thread is stored on the loop before start, so the loop already holds the reference
        // when the runnable begins.
        loop.thread = t
        t.start()
      }
      1 -> {
        val stmt = captured as QueryInterceptorStatement
        val queryInfo = stmt.mBindArgsCache
        stmt.mQueryCallback.onQuery(stmt.mSqlStatement, queryInfo)
      }
      else -> {
        val context = DallanexManager.getInstance().appContext
        // Delete then insert replaces all beacon rows. Nothing happens when the app context or
        // database is null, and the database is closed after the insert.
        if (context != null) {
          val database = KSDatabaseUtil.getDatabaseInstance(context)
          if (database != null) {
            KSDatabaseUtil.deleteBeaconsData(database)
            @Suppress("UNCHECKED_CAST")
            KSDatabaseUtil.insertBeaconItems(database, captured as List<Nothing>)
            KSDatabaseUtil.closeDatabase(database)
          }
        }
      }
    }
  }
}
