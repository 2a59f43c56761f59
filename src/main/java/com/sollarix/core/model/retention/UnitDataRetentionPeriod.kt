/*
 * Holds a retention period's id, name and length in days, embedded inside UnitDataRetention rows.
 */
package com.sollarix.core.model.retention

import com.sollarix.core.service.response.UnitDataRetentionPeriodResponse

data class UnitDataRetentionPeriod (
    val id: Long,
    val name: String,
    val days: Long
) {
    /**
     * Copies all three response fields unchanged.
     */
    constructor(unitDataRetentionPeriodResponse: UnitDataRetentionPeriodResponse) : this (
        id = unitDataRetentionPeriodResponse.id,
        name = unitDataRetentionPeriodResponse.name,
        days = unitDataRetentionPeriodResponse.days
    )
}
