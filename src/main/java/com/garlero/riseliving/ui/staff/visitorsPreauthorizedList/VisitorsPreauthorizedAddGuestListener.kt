package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment

/**
 * The add-guest sheet's options as the staff visitor list opens it: the sheet is dismissed and the
 * resident picker opens, as AddGuestListener does.
 */
class VisitorsPreauthorizedAddGuestListener(
    fragment: AddGuestFragment,
    activity: VisitorsPreauthorizedListActivity
) : AddGuestFragment.AddGuestFragmentListener by AddGuestListener(fragment, activity)
