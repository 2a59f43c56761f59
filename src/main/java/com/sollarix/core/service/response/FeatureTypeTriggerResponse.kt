/*
 * Immutable trigger record that pairs a routine id with a category, a float value, an operator and
 * a boolean condition.
 */
package com.sollarix.core.service.response

data class FeatureTypeTriggerResponse(
    val id: Long,
    val routine: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
)
