/*
 * Trigger fields keyed by device, room and feature ids, with no trigger id. Only routineId may be
 * null.
 */
package com.sollarix.core.model.trigger

data class PendingRoutineTrigger(
        val deviceId: Long,
        val roomId: Long,
        val routineId: Long?,
        val featureId: Long,
        val value: Float,
        val condition: Boolean,
        val operator: String
)
