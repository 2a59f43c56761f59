package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import io.realm.RealmObject

/**
 * A start, close or reopen of a work order made while offline, kept until it can be sent.
 * operationType: 1 start, 2 close, 3 reopen.
 */
open class WorkOrderOfflineOperation : RealmObject() {
    var serviceId: String = ""
    var operationType: Int = 0
    var timeMs: Long = 0L
    var amountDue: Float? = null
    var amountPaid: Float? = null
    var notes: String? = null
    var closureType: String = "add"
}
