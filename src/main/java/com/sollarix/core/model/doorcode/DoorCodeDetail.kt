/*
 * Stores a door code record in Room, linked to a device and a unit. It can be built from a service
 * response by copying its fields and mapping the type string to an enum.
 */
package com.sollarix.core.model.doorcode

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.unit.Unit
import com.sollarix.core.service.response.DoorCodeDetailResponse

/**
 * Deleting or re-keying a parent device or unit cascades to these rows. The indexes keep those
 * foreign-key lookups from scanning the whole table.
 */
@Entity(foreignKeys = [
    ForeignKey(entity = Device::class, parentColumns = ["id"], childColumns = ["deviceId"], onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
    ForeignKey(entity = Unit::class, parentColumns = ["id"], childColumns = ["unitId"], onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)
],
    indices = [Index("deviceId"), Index("unitId")])
data class DoorCodeDetail(
    @PrimaryKey val id: Long,
    val deviceId: Long,
    val unitId: Long,
    val pinCode: String?,
    val isCodeSet: Boolean,
    val type: DoorCodeDetailType
) {
    @Ignore constructor(doorCodeDetailResponse: DoorCodeDetailResponse) : this(
        id = doorCodeDetailResponse.id,
        deviceId = doorCodeDetailResponse.deviceId,
        unitId = doorCodeDetailResponse.unitId,
        pinCode = doorCodeDetailResponse.pinCode,
        isCodeSet = doorCodeDetailResponse.isCodeSet,
        type = DoorCodeDetailType.values().firstOrNull { value -> value.doorCodeDetailTypeString == doorCodeDetailResponse.type } ?: DoorCodeDetailType.UNKNOWN
    )
}
