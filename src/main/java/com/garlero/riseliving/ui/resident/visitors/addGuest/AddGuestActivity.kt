package com.garlero.riseliving.ui.resident.visitors.addGuest

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.utils.Constants

/**
 * Step between entering a guest and confirming it: the guest entered manually (kept in
 * appPreferences) is handed to ConfirmGuestDetailsActivity, which adds it. With IS_BACK the user
 * came back from there, and this step closes too.
 */
class AddGuestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(Constants.IS_MANUAL, false) && !intent.getBooleanExtra(Constants.IS_BACK, false)) {
            startActivity(Intent(this, ConfirmGuestDetailsActivity::class.java).apply {
                putExtra("first_name", appPreferences.getVistorFirstName())
                putExtra("last_name", appPreferences.getVisitorLastName())
                putExtra("phone", appPreferences.getVisitorPhoneNumber())
                putExtra("email", appPreferences.getVisitorEmail())
            })
        }
        finish()
    }
}
