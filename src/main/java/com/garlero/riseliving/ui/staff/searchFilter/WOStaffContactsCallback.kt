package com.garlero.riseliving.ui.staff.searchFilter

import com.garlero.riseliving.ui.util.data.BaseServerDataHelper

/**
 * Receives the work-order staff contacts stored locally (DBHelper.getWOStaffContactList), each
 * time the stored list changes; onUsersLoaded(users: List<WOStaffUserContact>) comes from
 * StaffUsersDataListener.
 */
interface WOStaffContactsCallback : BaseServerDataHelper.StaffUsersDataListener
