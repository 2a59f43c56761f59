package com.garlero.riseliving.interfaces

import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Callbacks of DBHelper's async queries and saves. Every method has an empty default, so each
 * user overrides only the events it waits for.
 */
interface OnDBDataLoadedListener {
    /** An async query finished loading; the results stay managed by the open realm. */
    fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {}

    /** An async save transaction committed. */
    fun onDBDataSaved() {}

    /** The user part of a home check is stored. */
    fun onUserDBDataSaved(response: HomeCheckResponse) {}

    /** The property part of a home check is stored. */
    fun onPropertyDBDataSaved(response: HomeCheckResponse) {}
}
