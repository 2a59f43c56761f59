package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.content.Intent
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentAtUnitActivity

class SelectResidentForVisitorsActivity : SelectResidentAtUnitActivity() {
    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////// Click listeners for button to move next ///////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    override fun setOnNextButtonListener() {
        binding.btnNext.setOnClickListener {
            val intent2 = Intent(this, AddNewGuestActivity::class.java)
            // Passed under "resident_id", the key AddNewGuestActivity reads.
            intent2.putExtra("resident_id", id)
            startActivity(intent2)

            // Finished so that going back from the guest form skips the resident picker.
            finish()
        }
    }
}
