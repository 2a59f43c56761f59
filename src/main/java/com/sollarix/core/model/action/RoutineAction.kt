/*
 * Room entity that stores one routine action built from an ActionResponse. Rows are deleted or
 * re-pointed when their parent Routine row is deleted or its id changes.
 */
package com.sollarix.core.model.action

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.service.response.ActionResponse

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Routine::class,
            parentColumns = ["id"],
            childColumns = ["routine"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["routine"])
    ]
)
/**
 * The id comes from the server and is not generated. Because routine is nullable, a null value
 * passes the foreign key with no matching Routine row.
 */
data class RoutineAction(
    @PrimaryKey
    val id: Long,
    val device: Long?,
    val room: Long?,
    val routine: Long?,
    val feature: Long?,
    val active: Boolean,
    val value: Float,
    val canDelete: Boolean
) {
    /**
     * Copies the response field by field, taking routine and ignoring the response's scene value.
     */
    @Ignore
    constructor(actionResponse: ActionResponse) : this(
        actionResponse.id,
        actionResponse.device,
        actionResponse.room,
        actionResponse.routine,
        actionResponse.feature,
        actionResponse.active,
        actionResponse.value,
        actionResponse.canDelete
    )
}
