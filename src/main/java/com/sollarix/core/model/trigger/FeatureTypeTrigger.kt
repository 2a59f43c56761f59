/*
 * Room entity for a trigger that belongs to a routine and matches by feature type category, value,
 * condition and operator. It can be built directly or copied from a service response through the
 * secondary constructor.
 */
package com.sollarix.core.model.trigger

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.service.response.FeatureTypeTriggerResponse

/**
 * Deleting or changing a Routine's id cascades to its triggers. The routine column is indexed so
 * that these cascades and lookups by routine avoid scanning the whole table.
 */
@Entity(
        indices = [Index("routine")],
        foreignKeys = [
                ForeignKey(
                        entity = Routine::class,
                        parentColumns = ["id"],
                        childColumns = ["routine"],
                        onUpdate = ForeignKey.CASCADE,
                        onDelete = ForeignKey.CASCADE
                )
        ]
)
data class FeatureTypeTrigger(
        @PrimaryKey
        val id: Long,
        val routine: Long,
        val featureTypeCategory: String,
        val value: Float,
        val condition: Boolean,
        val operator: String
) {

    @Ignore
    constructor(featureTypeTriggerResponse: FeatureTypeTriggerResponse) : this(
            featureTypeTriggerResponse.id,
            featureTypeTriggerResponse.routine,
            featureTypeTriggerResponse.featureTypeCategory,
            featureTypeTriggerResponse.value,
            featureTypeTriggerResponse.condition,
            featureTypeTriggerResponse.operator
    )
}
