/*
 * Bundles a guest id, a schedule, an optional message and building access options into one request
 * body; dates, times and days of week are plain strings.
 */
package com.sollarix.core.service.request

import com.sollarix.core.model.accessoption.BuildingAccessOption

data class VirtualKeyBody(
    val guestId: Long,
    val startDate: String,
    val endDate: String,
    val startTime: String,
    val endTime: String,
    val daysOfWeek: String,
    val continuous: Boolean,
    val message: String?,
    val accessOptions: List<BuildingAccessOption>
)
