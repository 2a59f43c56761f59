// Stand-in for the Sollarix smart-home SDK's device entity (the parent row of door codes).
package com.sollarix.core.model.device

data class Device(val id: Long, val name: String?, val category: DeviceCategory?)
