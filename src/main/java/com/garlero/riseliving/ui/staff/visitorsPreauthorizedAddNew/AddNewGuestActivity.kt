/*
 * Collects a new guest's first name, last name, email and phone number for a resident chosen on an
 * earlier screen. The Next button stays enabled only while BaseUtil.enableVisitorNextButton
 * accepts the trimmed fields. initUi wires the back and Next taps and hooks every field's text
 * changes to nextButtonEnable. It also shows the email and phone required markers from the
 * property settings. Next forwards all incoming extras plus the guest fields to CalendarActivity.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedAddNew

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.ActivityAddVisitorsBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil

class AddNewGuestActivity : BaseActivity() {

    /**
     * Nullable and set in onCreate before initUi runs, so each use goes through a safe call; the
     * Next listener shadows it with a non-null local.
     */
    var binding: ActivityAddVisitorsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddVisitorsBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        intent.getStringExtra("resident_id")

        initUi()
    }

    override fun initUi() {

        binding?.ivBack?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding?.tvNext?.setOnClickListener {
            val binding = binding ?: return@setOnClickListener
            // A second check beside the button state: nothing starts unless the first and last
            // names are non-blank after trimming.
            if (binding.etFirstName.text!!.trim().isNotEmpty() && binding.etLastName.text!!.trim().isNotEmpty()) {

                val intent = Intent(applicationContext, CalendarActivity::class.java)
                // Copying every incoming extra carries the resident and unit keys forward, so
                // CalendarActivity receives them alongside the guest fields added below.
                intent.putExtras(this@AddNewGuestActivity.intent) // the chosen resident and unit
                intent.putExtra("GUEST_FIRST_NAME", binding.etFirstName.text!!.trim().toString())
                intent.putExtra("GUEST_LAST_NAME", binding.etLastName.text!!.trim().toString())
                intent.putExtra("GUEST_EMAIL", binding.etEmailName.text!!.trim().toString())
                intent.putExtra("GUEST_PHONE_NUMBER", binding.etPhoneNumber.text!!.trim().toString())
                intent.putExtra("resident_id", this@AddNewGuestActivity.intent.getStringExtra("resident_id"))
                startActivity(intent)
            }
        }

        //Hide progress bar
        binding?.progressBar?.invisible()

        binding?.etPhoneNumber?.hint = String.format(
            resources.getString(R.string.common_resident_phone_number),
            resources.getString(R.string.visitor)
        )
        // Run once before any typing so the button starts in the state the empty fields imply,
        // then again after every edit of any of the four fields.
        nextButtonEnable()

        binding?.etFirstName?.afterTextChanged {
            nextButtonEnable()
        }

        binding?.etLastName?.afterTextChanged {
            nextButtonEnable()
        }

        binding?.etEmailName?.afterTextChanged {
            nextButtonEnable()
        }

        binding?.etPhoneNumber?.afterTextChanged {
            nextButtonEnable()
        }

        // A null settings record counts as not required, leaving the marker hidden.
        if (dbHelper.validateSettingPropertyData?.isVisitorEmailRequired == true) {
            binding?.ivEmailRequired?.visible()
        }

        if (dbHelper.validateSettingPropertyData?.isVisitorPhoneNoRequired == true) {
            binding?.ivPhoneNoRequired?.visible()
        }
    }

    fun nextButtonEnable() {
        val isEnable = BaseUtil.enableVisitorNextButton(dbHelper,
            binding?.etFirstName?.text?.trim().toString() ,
            binding?.etLastName?.text?.trim().toString(),
            binding?.etEmailName?.text?.trim().toString(),
            binding?.etPhoneNumber?.text?.trim().toString()
        )
        binding?.tvNext?.isClickable = isEnable
        binding?.tvNext?.isEnabled = isEnable
        // Disabled controls are drawn at half opacity, and the arrow icon follows the text.
        binding?.tvNext?.alpha = if(isEnable) 1f else .5f
        binding?.ivNext?.alpha = if(isEnable) 1f else .5f
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from the calendar screen counts as another view.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddNewVisitor)
    }
}
