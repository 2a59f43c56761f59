/*
 * Stores an event type row in Room, with its name, units and value range, copied field for field
 * from a service response.
 */
package com.sollarix.core.model.eventtype

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.EventTypeResponse

@Entity
data class EventType(
    @PrimaryKey val id: Long,
    val name: String,
    val units: String,
    val minValue: Float,
    val maxValue: Float
) {
    /**
     * Room ignores this constructor and builds rows through the primary one.
     */
    @Ignore constructor(eventTypeResponse: EventTypeResponse) : this(
        id = eventTypeResponse.id,
        name = eventTypeResponse.name,
        units = eventTypeResponse.units,
        minValue = eventTypeResponse.minValue,
        maxValue = eventTypeResponse.maxValue
    )
}
