/*
 * Runs one of three callbacks chosen by classId and casts owner to match. With 0, it saves the
 * loaded event to the database when asked. With 1, it reports a thermostat update result. With any
 * other value, it tests whether a VisitorFloorInfo has the owner's id.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment

internal class ObserverLiveDataCallback(
    private val owner: Any,
    private val classId: Int // 0: event detail, 1: Sollarix thermostat, otherwise: visitor floor id match
) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return when (classId) {
            0 -> {
                val shouldUpdate = it as Boolean?
                if (shouldUpdate!!) {
                    val fragment = owner as EventDetailsFragment
                    // Saves only valid data that came from the server, then resets the update flag
                    // to false.
                    if (fragment.isServerDataLoaded && fragment.eventDetail != null && fragment.eventDetail?.isValid == true) {
                        fragment.dbHelper.saveObjectToDBAsync(fragment.eventDetail)
                        fragment.eventCacheUpdateViewModel?.setEventDBUpdate(false)
                    }
                }
                Unit
            }
            1 -> {
                val isSuccess = it as Boolean?
                val fragment = owner as SollarixThermostatManageFragment
                fragment.displayThermostatActionUpdateMessage(isSuccess!!, R.string.sollarix_thermostat_temperature_updated_successfully)
            }
            else -> {
                val floorInfo = it as VisitorFloorInfo
                val fragment = owner as VisitorFloorInfo
                // Unlike branch 0, this branch returns a Boolean.
                floorInfo.id == fragment.id
            }
        }
    }
}
