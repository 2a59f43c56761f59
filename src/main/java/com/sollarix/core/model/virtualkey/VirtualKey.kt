/*
 * Stores one guest's virtual key as a Room row, with its dates, times and weekdays kept as the
 * strings given, and builds that row from a service response.
 */
package com.sollarix.core.model.virtualkey

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.guest.Guest
import com.sollarix.core.service.response.VirtualKeyResponse
import com.sollarix.core.util.TimeUtils
import java.util.Date

/**
 * Deleting a guest deletes its keys, and changing its id updates guestId here; the guestId index
 * serves lookups by guest and the foreign key check.
 */
@Entity(
        foreignKeys = arrayOf(
                ForeignKey(
                        entity = Guest::class,
                        parentColumns = arrayOf("id"),
                        childColumns = arrayOf("guestId"),
                        onDelete = ForeignKey.CASCADE,
                        onUpdate = ForeignKey.CASCADE)
        ),
        indices = arrayOf(
                Index("guestId")
        ))
data class VirtualKey(
        @PrimaryKey
        val id: Long,
        val guestId: Long,
        val startDate: String,
        val endDate: String,
        val startTime: String,
        val endTime: String,
        val daysOfWeek: String,
        val continuous: Boolean,
        val expired: Boolean,
        val createdAt: String,
        val message: String?
) {
    // Room ignores this constructor; when the response lacks createdAt, the current time formatted
    // as a server date-time string fills it, so the column is never null.
    @Ignore
    constructor(virtualKeyResponse: VirtualKeyResponse) : this(virtualKeyResponse.id,
            virtualKeyResponse.guestId,
            virtualKeyResponse.startDate,
            virtualKeyResponse.endDate,
            virtualKeyResponse.startTime,
            virtualKeyResponse.endTime,
            virtualKeyResponse.daysOfWeek,
            virtualKeyResponse.continuous,
            virtualKeyResponse.expired,
            virtualKeyResponse.createdAt
                    ?: TimeUtils.formatDateToServerDateTimeString(Date()),
            virtualKeyResponse.message)
}
