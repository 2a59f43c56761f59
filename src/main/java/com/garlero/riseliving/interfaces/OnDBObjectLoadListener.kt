package com.garlero.riseliving.interfaces

import io.realm.RealmModel

/**
 * Receives the single object an async DBHelper lookup found.
 */
interface OnDBObjectLoadListener {
    fun onDBObjectLoad(realmModel: RealmModel)
}
