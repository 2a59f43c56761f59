/*
 * One row of a room list, either a header or a room with an optional smart device.
 * sollarixSmartDeviceExist starts as true.
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.model

class SollarixRoom {
    var roomId: String? = null
    var roomName: String? = null
    var isRoomHeader:Boolean = false
    var sollarixSmartDeviceExist:Boolean = true
    var sollarixSmartDevice: SollarixSmartDevice? = null

    override fun toString(): String {
        return "SollarixRoom(roomId=$roomId, roomName=$roomName, isRoomHeader=$isRoomHeader, sollarixSmartDeviceExist=$sollarixSmartDeviceExist, sollarixSmartDevice=$sollarixSmartDevice)"
    }

}
