// Stand-in for the Sollarix service's data retention responses of a unit.
package com.sollarix.core.service.response

data class UnitDataRetentionResponse(
    val id: Long,
    val unitId: Long,
    val retentionPeriod: UnitDataRetentionPeriodResponse
)

data class UnitDataRetentionPeriodResponse(val id: Long, val name: String, val days: Long)
