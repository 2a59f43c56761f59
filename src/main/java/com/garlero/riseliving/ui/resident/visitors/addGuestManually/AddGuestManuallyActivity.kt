/*
 * Lets a resident type a visitor's first name, last name, email and phone, prefilled from intent
 * extras. Next is enabled only when BaseUtil.enableVisitorNextButton accepts the trimmed values.
 * onCreate inflates the binding and fills the fields before calling initUi. initUi adds text
 * listeners that check the button again after every edit, and shows required markers from stored
 * property settings. Next saves the trimmed values to appPreferences, opens AddGuestActivity
 * marked as manual entry, and finishes this screen.
 */
package com.garlero.riseliving.ui.resident.visitors.addGuestManually

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.ActivityAddVisitorsBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.addGuest.AddGuestActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Constants
import com.garlero.riseliving.visible

class AddGuestManuallyActivity : BaseActivity() {
    private lateinit var binding: ActivityAddVisitorsBinding

    /**
     * Initialize UI with all the updated data on UI
     */
    override fun initUi() {

        // Runs once before any listener exists, so the button matches the text that onCreate
        // filled in.
        nextButtonEnable()

        binding.etFirstName.afterTextChanged {
            nextButtonEnable()
        }

        binding.etLastName.afterTextChanged {
            nextButtonEnable()
        }

        binding.etEmailName.afterTextChanged {
            nextButtonEnable()
        }

        binding.etPhoneNumber.afterTextChanged {
            nextButtonEnable()
        }

        /**
         * Shows the email required indicator when the property settings require it
         */
        val emailRequired = dbHelper.getValidateSettingPropertyData()
        // If no settings are stored or the flag is null, the marker keeps the visibility set in
        // the layout.
        if (emailRequired != null) {
            if (emailRequired.isVisitorEmailRequired() == true)
                binding.ivEmailRequired.visible()
        }

        /**
         * Shows the phone number required indicator when the property settings require it
         */
        val phoneRequired = dbHelper.getValidateSettingPropertyData()
        if (phoneRequired != null) {
            if (phoneRequired.isVisitorPhoneNoRequired() == true)
                binding.ivPhoneNoRequired.visible()
        }


        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.tvNext.setOnClickListener {
            val intent = Intent(this@AddGuestManuallyActivity, AddGuestActivity::class.java)
            intent.putExtra(Constants.IS_MANUAL, true)
            intent.putExtra(Constants.IS_BACK, false)

            // The visitor details are passed through appPreferences, not as extras; finish()
            // removes this screen, so going back from AddGuestActivity does not return here.
            appPreferences.setVistorFirstName(binding.etFirstName.text.toString().trim())
            appPreferences.setVisitorLastName(binding.etLastName.text.toString().trim())
            appPreferences.setVisitorPhoneNumber(binding.etPhoneNumber.text.toString().trim())
            appPreferences.setVisitorEmail(binding.etEmailName.text.toString().trim())
            startActivity(intent)
            finish()
        }


        try {
            binding.progressBar.invisible()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Puts the visitor label into the phone hint's format string.
        val phoneNumberHint = String.format(
            resources.getString(R.string.common_resident_phone_number),
            resources.getString(R.string.visitor)
        )
        binding.etPhoneNumber.hint = phoneNumberHint



    }

    fun nextButtonEnable() {
        // Inputs are trimmed before they are checked, so a field holding only spaces is judged as
        // an empty string.
        val isNextButtonEnabled = BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding.etFirstName.text.trim().toString(),
            binding.etLastName.text.trim().toString(),
            binding.etEmailName.text.trim().toString(),
            binding.etPhoneNumber.text?.trim().toString(),

        )
        binding.tvNext.isClickable = isNextButtonEnabled
        binding.tvNext.isEnabled = isNextButtonEnabled

        // The disabled state is also shown by setting both Next views to half opacity.
        if (isNextButtonEnabled) {
            binding.tvNext.alpha = 1f
            binding.ivNext.alpha = 1f
        } else {
            binding.tvNext.alpha = 0.5f
            binding.ivNext.alpha = 0.5f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddVisitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any exception while reading the extras is logged, and initUi still runs.
        try {
            binding.etFirstName.setText(intent.getStringExtra("first_name"))
            // When the first and last name extras are equal, for example both "Sam" or both
            // missing, the last name field is left empty; a null last name is also skipped.
            if (intent.getStringExtra("first_name") != intent.getStringExtra("last_name")) {
                val lName = intent.getStringExtra("last_name")
                if (lName != null) {
                    binding.etLastName.setText(lName)
                }
            }
            binding.etPhoneNumber.setPhoneNumberText(
                intent.getStringExtra("phone")
            )
            binding.etEmailName.setText(intent.getStringExtra("email"))
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        initUi()
    }

    /*
    * Add Firebase resume screen analytics
    * */
    override fun onResume() {
        super.onResume()
        // Reports this screen view each time the activity comes back to the foreground.
        sendFirebaseAnalyticsScreenView(
            analyticsNames.residentAddGuestManually
        )
    }
}
