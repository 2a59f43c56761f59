// Stand-in for the Sollarix service's room response, with the room template it was made from.
package com.sollarix.core.service.response

data class RoomResponse(
    val id: Long,
    val unit: Long,
    val name: String,
    val roomTemplate: RoomTemplateResponse
)

data class RoomTemplateResponse(val id: Long, val name: String)
