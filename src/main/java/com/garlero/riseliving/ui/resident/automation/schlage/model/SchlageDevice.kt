/*
 * Holds one door device, built either from a DeviceResult or from an AlPlatinumDevice through the
 * two secondary constructors. Realm stores only id, deviceId, isUnitMapped and isCommonDoor, while
 * the @Ignore fields keep runtime name, address, header and unlock state. Equality and hashing
 * both use deviceId without regard to case, so two devices built from different sources match when
 * their deviceIds match.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class SchlageDevice : RealmObject {

    /**
     * Realm primary key; the AlPlatinumDevice constructor always sets it to the same value,
     * whereas the DeviceResult constructor copies it from the result.
     */
    @PrimaryKey
    var id: String? = null
    var deviceId: String? = null
    var isUnitMapped: Boolean = false
    var isCommonDoor: Boolean = false

    @Ignore
    var macAddress: String? = null
    @Ignore
    var name: String? = null
    @Ignore
    var isLock: Boolean? = null
    @Ignore
    var isOnlineSectionHeader: Boolean = false
    @Ignore
    var isNearbyDoorHeader: Boolean = false
    @Ignore
    var platinumDevice: com.telmetia.accesssdk.actions.AlPlatinumDevice? = null
    @Ignore
    var isUnlockInProgress: Boolean = false
    @Ignore
    var showLoading: Boolean = false

    constructor()

    /**
     * A null deviceId makes this return false for every argument, including the object itself.
     */
    override fun equals(other: Any?): Boolean {
        // Equal when the other is a SchlageDevice with the same deviceId, ignoring case.
        if (other is SchlageDevice && deviceId != null) {
            return deviceId.equals(other.deviceId, true)
        }
        return false
    }

    /**
     * Lowercasing first keeps hashCode in line with the case-insensitive equals: "AB12" and "ab12"
     * both give "ab12".hashCode() + 21, and a null deviceId always gives 3.
     */
    override fun hashCode(): Int {
        return deviceId?. let{
            it.lowercase().hashCode() + 21
        } ?: run{
            3
        }

    }

    override fun toString(): String {
        return "SchlageDevice(id=$id, deviceId=$deviceId, isUnitMapped=$isUnitMapped, isCommonDoor=$isCommonDoor, macAddress=$macAddress, name=$name, isLock=$isLock, platinumDevice exist=${platinumDevice != null}, isUnlockInProgress=$isUnlockInProgress)"
    }


    constructor(
        isUnitMapped: Boolean = false,
        deviceResult: DeviceResult
    ) : this() {
        id = deviceResult.id
        macAddress = deviceResult.macAddr
        name = deviceResult.name
        deviceId = deviceResult.deviceId
        isLock = deviceResult.isLock
        this.isUnitMapped = isUnitMapped
        // Here the two flags are always opposites, so a device that is not unit-mapped is treated
        // as a common door.
        isCommonDoor = !isUnitMapped
        isUnlockInProgress = false
    }

    /**
     * This path leaves isUnitMapped and isCommonDoor false and takes the address and name from the
     * SDK device's currentDevice.
     */
    constructor(deviceId: String, alPlatinumDevice: com.telmetia.accesssdk.actions.AlPlatinumDevice) : this() {
        id = ""
        macAddress = alPlatinumDevice.currentDevice.uuid
        name = alPlatinumDevice.currentDevice.name
        this.deviceId = deviceId
        isLock = true
        platinumDevice = alPlatinumDevice
        isUnlockInProgress = false
    }
}
