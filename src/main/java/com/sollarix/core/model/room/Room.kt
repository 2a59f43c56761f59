/*
 * Stores a room belonging to a unit as a Room entity, filled from a RoomResponse.
 */
package com.sollarix.core.model.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.RoomResponse

@Entity
data class Room(
    @PrimaryKey
    val id: Long,
    val unit: Long,
    val defaultName: String,
    val name: String,
) {
    /**
     * defaultName comes from the response's room template name and name from the room itself, so
     * both values are kept side by side.
     */
    @Ignore
    constructor(roomResponse: RoomResponse) : this (
        id = roomResponse.id,
        unit = roomResponse.unit,
        defaultName = roomResponse.roomTemplate.name,
        name = roomResponse.name
    )
}
