package com.garlero.riseliving.ui.resident.automation.dallanex.interfaces

/**
 * Told by DallanexHelper when a Dallanex reader is found or when the reader reports an error.
 */
interface DallanexReaderListener {
    fun onDallanexLockFound()
    fun onNotifyStateError(errorCode: Int?, error: String?)
}
