/*
 * Stores a unit's data retention setting as a Room entity keyed by id, with the period's fields
 * embedded as columns prefixed "retentionPeriod_" in the same table.
 */
package com.sollarix.core.model.retention

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.UnitDataRetentionResponse

/**
 * The data retention period that applies to a unit.
 */

@Entity
data class UnitDataRetention (
    @PrimaryKey
    val id: Long,
    val unitId: Long,

    @Embedded(prefix = "retentionPeriod_")
    val retentionPeriod: UnitDataRetentionPeriod
) {
    /**
     * Room ignores this constructor and builds rows through the primary one; it maps a service
     * response and converts the nested period through UnitDataRetentionPeriod's response
     * constructor.
     */
    @Ignore
    constructor(unitDataRetentionResponse: UnitDataRetentionResponse) : this (
        id = unitDataRetentionResponse.id,
        unitId = unitDataRetentionResponse.unitId,
        retentionPeriod = UnitDataRetentionPeriod(unitDataRetentionResponse.retentionPeriod),
    )
}
