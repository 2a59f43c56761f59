/*
 * Holds trigger fields without an id of its own. The routineId may be null.
 */
package com.sollarix.core.model.trigger

data class PendingFeatureTypeTrigger(
    val routineId: Long?,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
)
