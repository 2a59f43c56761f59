/*
 * Keeps three guest lists in companion-object state, so different screens share them for the
 * lifetime of the app process. The getters return the live lists rather than copies, so a change
 * made by one caller is seen by all the others.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.Guest

/*
 * Singleton helper to hold in memory Contact list
 * @property invalidList in memory Invalid contact list
 * @property validList in memory valid contact list
 */

class DBGuestsHelper {

    companion object {
        // MARK: - Guest List DB Handling
        private var invalidList: ArrayList<Guest> = ArrayList()
        private var validList: ArrayList<Guest> = ArrayList()
        private val addBulkGuestList: ArrayList<AddBulkGuestData> = ArrayList()

        fun getInValidGuestList(): ArrayList<Guest> {
            return invalidList
        }

        /**
         * Stores the caller's list itself, not a copy, so later edits to that list also show here;
         * setValidGuestList works the same way.
         */
        fun setInValidGuestList(invalidList: ArrayList<Guest>) {
            this.invalidList = invalidList
        }

        fun getValidGuestList(): ArrayList<Guest> {
            return validList
        }

        fun clearValidGuestListData() {
            validList.clear()
        }

        fun clearInValidGuestListData() {
            invalidList.clear()
        }

        fun setValidGuestList(validList: ArrayList<Guest>) {
            this.validList = validList
        }

        fun getBulkGuestList(): ArrayList<AddBulkGuestData> {
            return addBulkGuestList
        }

        /**
         * The bulk list object is fixed, and only its contents are replaced with the given items.
         * References obtained earlier from getBulkGuestList therefore see the new data.
         */
        fun setBulkGuestList(addBulkGuestList: ArrayList<AddBulkGuestData>) {
            this.addBulkGuestList.clear()
            this.addBulkGuestList.addAll(addBulkGuestList)
        }

        fun clearBulkGuestListData() {
            addBulkGuestList.clear()
        }
    }
}
