// Stand-in for the Sollarix smart-home SDK's door code types, each with the string the service sends.
package com.sollarix.core.model.doorcode

enum class DoorCodeDetailType(val doorCodeDetailTypeString: String) {
    UNIT("unit"),
    UNKNOWN("unknown")
}
