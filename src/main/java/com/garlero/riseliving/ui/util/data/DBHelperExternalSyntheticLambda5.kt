package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.user.UsersData

import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.util.ArrayList

class DBHelperExternalSyntheticLambda5(
    private val usersDataListener: BaseServerDataHelper.StaffUsersDataListener,
    private val dbHelper: DBHelper
) : RealmChangeListener<RealmResults<UsersData>> {

    override fun onChange(realmResults: RealmResults<UsersData>) {
        // isLoaded is false until the async query finishes, and isValid is false once the realm is
        // closed.
        if (realmResults.isLoaded && realmResults.isValid) {
            // The listener gets unmanaged copies, and the safe cast passes null if the copy is not
            // an ArrayList.
            usersDataListener.onUsersLoaded(dbHelper.mRealm.copyFromRealm(realmResults) as? ArrayList<UsersData>)
        }
        dbHelper.mRealm.executeTransactionAsync { }
    }
}
