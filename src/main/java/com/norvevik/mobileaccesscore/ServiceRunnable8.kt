/*
 * Runs one of four jobs chosen by classId, casting o to the type that job needs. The jobs are a
 * service's retry after a credentials refresh times out, a font metadata load, adding a loading
 * row to a scrolling list, and fetching an emergency work order form's suite list.
 */
package com.norvevik.mobileaccesscore

import androidx.emoji2.text.FontRequestEmojiCompatConfig
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.staff.workorderAddEmergency.view.AddEditEmergencyWorkOrderFragment

internal class ServiceRunnable8(private val o: Any, private val classId: Int) :
    Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val openpathForegroundService = o as OpenpathForegroundService
                OpenpathLogging.v("mqtt credentials refresh timed out, retrying")
                // The flag is cleared before reconnecting, and restartPending chooses a new MQTT
                // connection over a plain reconnect.
                openpathForegroundService.credentialsRefreshing = false
                if (openpathForegroundService.restartPending) {
                    openpathForegroundService.startMqttConnection()
                } else {
                    openpathForegroundService.reconnect()
                }
            }

            1 -> {
                (o as FontRequestEmojiCompatConfig.FontRequestMetadataLoader).loadInternal()
            }

            2 -> {
                val baseFragmentWithScrollRecyclerView =
                    o as BaseFragmentWithScrollRecyclerView
                baseFragmentWithScrollRecyclerView.addLoaderInList()
                val baseRecyclerAdapter = baseFragmentWithScrollRecyclerView.recyclerViewAdapter
                // The adapter may be null, and then the loader row is added without a redraw.
                baseRecyclerAdapter?.notifyDataSetChanged()
            }

            else -> (o as AddEditEmergencyWorkOrderFragment).getSuiteList()
        }
    }
}
