/*
 * Forwards a parameter-filtered Realm query's live results to a data-loaded listener on every
 * change, provided they have loaded and remain valid.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener

import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

class DBHelperGetObjectListByClassAndParameterAsync1<T : RealmObject>(
    private val dbDataLoadedListener: OnDBDataLoadedListener,
    private val dbHelper: DBHelper
) : RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded && results.isValid) {
            dbDataLoadedListener.onDBDataLoaded(results as RealmResults<RealmObject>)
        }

        // An empty async transaction is started after every change, regardless of whether results
        // were passed on.
        dbHelper.mRealm.executeTransactionAsync { }
    }
}
