package com.garlero.riseliving.ui.staff.searchFilter

/**
 * A row of the "created by" and "assigned to" pickers: a staff member, or an assignment group
 * when [isAssignmentGroup] is set. Rows are equal when their ids are, so a kept selection finds
 * its row again in a rebuilt list.
 */
class Staff(
    var name: String,
    var id: String,
    var selected: Boolean,
    var showAsTag: Boolean = false,
    var isAssignmentGroup: Boolean = false
) {
    /**
     * A staff member (isUser) or the assignment group of that id (isStaff without isUser).
     * Vendors are not rows of the picker, so isVendor leaves it a plain user row.
     */
    constructor(userDisplayName: String, userId: String, isUser: Boolean?, isStaff: Boolean, isVendor: Boolean) :
            this(userDisplayName, userId, false, isAssignmentGroup = isUser != true && isStaff && !isVendor)

    /** The same flag as [selected], under the name the assigned-to picker uses. */
    var isSelected: Boolean
        get() = selected
        @JvmName("updateSelected")
        set(value) {
            selected = value
        }

    override fun equals(other: Any?): Boolean = other is Staff && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
