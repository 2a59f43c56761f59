/*
 * Immutable hub record giving a serial number, a unit id and an online flag.
 */
package com.sollarix.core.service.response

data class HubResponse(
    val id: Long,
    val serialNumber: String,
    val unit: Long,
    val online: Boolean
)
