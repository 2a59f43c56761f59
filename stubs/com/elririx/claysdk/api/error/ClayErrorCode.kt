// Stand-in for the Clay (Salto digital key) SDK's error codes.
package com.elririx.claysdk.api.error

enum class ClayErrorCode(val value: Int) {
    INCORRECT_DIGITAL_KEY_DATA(101),
    DIGITAL_KEY_DECRYPT_FAILED(102),
    PROCESS_ALREADY_RUNNING(201),
    TIMEOUT_REACHED(202)
}
