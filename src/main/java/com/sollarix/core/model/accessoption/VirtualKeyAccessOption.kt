/*
 * Room entity that ties an access option to a VirtualKey row. Deleting that key, or changing its
 * id, cascades to these rows, and the virtualKeyId index supports that lookup.
 */
package com.sollarix.core.model.accessoption

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.virtualkey.VirtualKey
import com.sollarix.core.service.response.AccessOptionResponse

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = VirtualKey::class,
            parentColumns = ["id"],
            childColumns = ["virtualKeyId"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["virtualKeyId"])
    ]
)
data class VirtualKeyAccessOption(
    val accessOptionId: Long,
    val virtualKeyId: Long,
    val name: String,
    val description: String,
    val buildingId: Long
) {
    /**
     * Declared outside the primary constructor, so Room assigns it on insert and equals, hashCode
     * and copy ignore it. With no unique constraint, one accessOptionId can be stored under
     * several keys.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * The key id is passed separately because the response id becomes accessOptionId, not the
     * row's primary key.
     */
    @Ignore
    constructor(virtualKeyId: Long, accessOptionResponse: AccessOptionResponse): this(
        accessOptionResponse.id,
        virtualKeyId,
        accessOptionResponse.name,
        accessOptionResponse.description,
        accessOptionResponse.buildingId
    )
}
