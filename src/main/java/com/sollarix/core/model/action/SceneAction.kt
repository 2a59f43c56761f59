/*
 * Room entity that stores one scene action built from an ActionResponse. Rows are deleted or
 * re-pointed when their parent Scene row is deleted or its id changes.
 */
package com.sollarix.core.model.action

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.service.response.ActionResponse

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Scene::class,
            parentColumns = ["id"],
            childColumns = ["scene"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["scene"])
    ]
)
/**
 * The id comes from the server and is not generated. Because scene is nullable, a null value
 * passes the foreign key with no matching Scene row.
 */
data class SceneAction(
    @PrimaryKey
    val id: Long,
    val device: Long?,
    val room: Long?,
    val scene: Long?,
    val feature: Long?,
    val active: Boolean,
    val value: Float,
    val canDelete: Boolean
) {
    /**
     * Copies the response field by field, taking scene and ignoring the response's routine value.
     */
    @Ignore
    constructor(actionResponse: ActionResponse) : this(
        actionResponse.id,
        actionResponse.device,
        actionResponse.room,
        actionResponse.scene,
        actionResponse.feature,
        actionResponse.active,
        actionResponse.value,
        actionResponse.canDelete
    )
}
