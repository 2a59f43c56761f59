/*
 * Delivers resident contacts to a users listener whenever the watched Realm query finishes or
 * changes, as unmanaged copies made through the helper's Realm.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

import java.util.ArrayList

class DBHelperGetAllResidents2<T : RealmModel>(private val listener: BaseServerDataHelper.UsersDataListener, private val realmResults: DBHelper) :
    RealmChangeListener<RealmResults<T>> {
    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded && results.isValid) {
            // The listener receives null if the copied list is not an ArrayList. Nothing is
            // delivered until the results are loaded and still valid.
            listener.onUsersLoaded(realmResults.mRealm.copyFromRealm(results) as? ArrayList<UserContact>)
        }
        realmResults.mRealm.executeTransactionAsync { }
    }
}
