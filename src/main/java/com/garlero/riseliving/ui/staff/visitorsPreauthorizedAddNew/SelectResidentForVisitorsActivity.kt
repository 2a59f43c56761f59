/*
 * Reuses the resident-at-unit picker and replaces only its Next action, which opens the guest
 * entry screen with the selected resident id and that resident's unit id and number.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.content.Intent
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentAtUnitActivity

class SelectResidentForVisitorsActivity : SelectResidentAtUnitActivity() {
    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////// Click listeners for button to move next ///////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    override fun setOnNextButtonListener() {
        binding.btnNext.setOnClickListener {
            val guestIntent = Intent(this, AddNewGuestActivity::class.java)
            guestIntent.putExtra("resident_id", id)
            // The resident's unit goes on under the keys that the guest's confirmation reads.
            val unit = residentList.firstOrNull { it.id == id }?.unit
            // When no entry in residentList matches id, unit is null and both unit extras carry
            // null.
            guestIntent.putExtra("unit_id_extra", unit?.id)
            guestIntent.putExtra("unit_number_extra", unit?.unitNumber)
            startActivity(guestIntent)

            // Finishing here drops the picker from the back stack, so Back on the guest screen
            // does not return to it.
            finish()
        }
    }
}
