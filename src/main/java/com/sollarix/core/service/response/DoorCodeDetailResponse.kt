/*
 * Immutable door-code record that ties a device and a unit to a nullable PIN, with a flag for
 * whether the code is set.
 */
package com.sollarix.core.service.response

data class DoorCodeDetailResponse(
    val id: Long,
    val deviceId: Long,
    val unitId: Long,
    val pinCode: String?,
    val isCodeSet: Boolean,
    val type: String
)
