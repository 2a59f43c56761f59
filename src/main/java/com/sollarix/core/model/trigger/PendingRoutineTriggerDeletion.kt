/*
 * Pairs a device id with a routine id, and neither may be null.
 */
package com.sollarix.core.model.trigger

data class PendingRoutineTriggerDeletion(
        val deviceId: Long,
        val routineId: Long
)
