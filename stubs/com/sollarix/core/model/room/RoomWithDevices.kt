// Stand-in for the Sollarix SDK's room together with its devices and their features.
package com.sollarix.core.model.room

import com.sollarix.core.model.device.DeviceWithFeatures

data class RoomWithDevices(val room: Room, val devices: List<DeviceWithFeatures>)
