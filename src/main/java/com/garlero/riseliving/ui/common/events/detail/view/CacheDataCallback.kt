/*
 * Routes a cached value to one of two fragments based on classId. With 0, the value is a cached
 * EventItem for an EventDetailsFragment owner. With any other value, it is a Boolean result for a
 * SollarixThermostatManageFragment owner. The owner is cast to match, so a mismatched pair throws
 * ClassCastException.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment

internal class CacheDataCallback(
    private val owner: BaseFragment,
    private val classId: Int // 0: event detail, otherwise: Sollarix thermostat
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (classId) {
            0 -> {
                val cachedEvent = it as EventItem?
                val fragment = owner as EventDetailsFragment
                // Use the cached data only until the server data has loaded
                if (!fragment.isServerDataLoaded) {
                    // Exceptions from cloning or rendering are printed and swallowed, so a bad
                    // cache entry never escapes the callback.
                    try {
                        fragment.eventDetail = cachedEvent?.clone()
                        if (fragment.eventDetail != null
                            && fragment.eventDetail?.isValid == true
                            && !fragment.eventDetail?.id.isNullOrEmpty()
                        ) {
                            fragment.setEventDetails(true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                // A null result throws on the !! below.
                val isSuccess = it as Boolean?
                val fragment = owner as SollarixThermostatManageFragment
                fragment.displayThermostatActionUpdateMessage(isSuccess!!, R.string.sollarix_thermostat_temperature_updated_successfully)
            }
        }
    }
}
