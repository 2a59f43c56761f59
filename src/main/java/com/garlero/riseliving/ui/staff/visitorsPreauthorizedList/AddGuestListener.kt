/*
 * Routes the add-guest sheet's choices. Each choice first closes the sheet. Bulk adding and manual
 * entry then open resident selection, and only bulk adding sets the "is_bulk_add" extra.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.content.Intent
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew.SelectResidentForVisitorsActivity

class AddGuestListener (
    private val fragment: AddGuestFragment,
    private val activity: VisitorsPreauthorizedListActivity
) : AddGuestFragment.AddGuestFragmentListener {
    override fun onAddMulti() {
        fragment.dismiss()
        activity.startActivity(Intent(activity, SelectResidentForVisitorsActivity::class.java).apply { this.putExtra("is_bulk_add", true) })
    }

    override fun onEnterManually() {
        fragment.dismiss()
        activity.startActivity(Intent(activity, SelectResidentForVisitorsActivity::class.java))
    }

    /**
     * Only closes the sheet and opens no screen.
     */
    override fun onSelectContacts() {
        fragment.dismiss()
    }
}
