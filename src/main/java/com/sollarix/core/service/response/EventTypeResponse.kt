/*
 * Immutable event-type record carrying a name, a units label and float minimum and maximum values.
 */
package com.sollarix.core.service.response

data class EventTypeResponse(
    val id: Long,
    val name: String,
    val units: String,
    val minValue: Float,
    val maxValue: Float
)
