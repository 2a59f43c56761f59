package com.sollarix.core.service.response

/**
 * Describes an action by its id, nullable links to other entities by id, a float value and flags
 * for active and deletable.
 */
data class ActionResponse(
    val id: Long,
    val device: Long?,
    val room: Long?,
    val scene: Long?,
    val routine: Long?,
    val feature: Long?,
    val active: Boolean,
    val value: Float,
    val canDelete: Boolean
)
