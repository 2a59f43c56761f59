/*
 * Defines a guest record that Realm can store and that is also Serializable. Every field defaults
 * to an empty string, false or zero.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class GuestItem : RealmObject(), Serializable {
    /**
     * id is Realm's primary key, so each stored GuestItem needs a distinct id.
     */
    @PrimaryKey
    var id: String = ""
    var category: String = ""
    var isChecked: Boolean = false
    var date: String = ""
    var name: String = ""
    var image: String = ""
    var phone: String = ""
    var email: String = ""
    var message: String = ""
    var addedBy: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var avatar: String = ""
    var unitId: String = ""
    var created: String = ""
    var position: Int = 0
    var symbolsName: String = ""
    var scheduleId: String = ""
}
