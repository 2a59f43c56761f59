package com.sollarix.core.service.response

/**
 * Describes one access option by id, name and description, tied to a building id.
 */
data class AccessOptionResponse(
        val id: Long,
        val name: String,
        val description: String,
        val buildingId: Long
)
