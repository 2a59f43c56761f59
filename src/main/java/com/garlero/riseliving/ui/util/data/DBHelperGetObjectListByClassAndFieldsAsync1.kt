/*
 * Hands a multi-field Realm query's live results to a data-loaded listener on each change.
 * Delivery is gated on load state alone.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener

import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class DBHelperGetObjectListByClassAndFieldsAsync1<T : RealmObject>(
    private val dbDataLoadedListener: OnDBDataLoadedListener,
    private val dbHelper: DBHelper
) : RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        // called once the query complete and on every update
        if (results.isLoaded) {
            // The results are not checked with isValid here, unlike the sibling listeners.
            dbDataLoadedListener.onDBDataLoaded(results as RealmResults<RealmObject>)
        }
        // Runs an empty async transaction after every change, even when nothing was delivered.
        dbHelper.mRealm.executeTransactionAsync { }
    }
}
