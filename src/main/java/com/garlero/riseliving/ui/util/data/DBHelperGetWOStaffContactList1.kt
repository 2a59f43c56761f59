package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.WOStaffUserContact

import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.util.ArrayList

class DBHelperGetWOStaffContactList1(
    private val usersDataListener: BaseServerDataHelper.StaffUsersDataListener,
    private val dbHelper: DBHelper
) : RealmChangeListener<RealmResults<WOStaffUserContact>> {

    override fun onChange(realmResults: RealmResults<WOStaffUserContact>) {
        // isLoaded is false until the async query finishes, and isValid is false once the realm is
        // closed.
        if (realmResults.isLoaded && realmResults.isValid) {
            // The listener gets unmanaged copies, or an empty list if the copy is not an ArrayList.
            usersDataListener.onUsersLoaded(dbHelper.mRealm.copyFromRealm(realmResults) as? ArrayList<WOStaffUserContact> ?: arrayListOf())
        }
        dbHelper.mRealm.executeTransactionAsync { }
    }
}
