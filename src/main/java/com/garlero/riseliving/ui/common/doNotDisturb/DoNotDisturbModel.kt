package com.garlero.riseliving.ui.common.doNotDisturb

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * The user's do-not-disturb choice, kept on the device: type 0 silences notifications until date,
 * type 1 every day from startTime to endTime (times written with TimeUtil.getTimePostfix).
 */
open class DoNotDisturbModel : RealmObject() {
    @PrimaryKey
    var userId: String? = null
    var type: Int = 0
    var date: Date = Date()
    var startTime: String? = null
    var endTime: String? = null
}
