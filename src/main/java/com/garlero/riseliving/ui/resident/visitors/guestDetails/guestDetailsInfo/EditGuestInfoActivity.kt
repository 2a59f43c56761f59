/*
 * Shows a form prefilled with one guest's first name, last name, email and phone. The data comes
 * from a JSON "guestData" extra when present, otherwise from the first Realm GuestDetailsResponse
 * whose results.guestId equals the "guestId" extra. After loading, initUi wires the back button
 * and the phone hint. It also adds text watchers that re-run nextButtonEnable on every edit, so
 * the confirm button follows the validation in BaseUtil.enableVisitorNextButton.
 * guestDetailsResponse and watchlistAlertDialog are public so UpdateGuestInfoCallback can read the
 * loaded guest and replace the watchlist dialog.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.app.AlertDialog
import android.os.Bundle
import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.ActivityEditGuestInfoBinding
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

class EditGuestInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityEditGuestInfoBinding
    var guestDetailsResponse: GuestDetailsResponse? = null
    var watchlistAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditGuestInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any exception while loading or filling the fields is only printed. The form keeps
        // whatever was set before the failure, and initUi still runs.
        try {
            val guestId: String? = intent.getStringExtra("guestId")
            // The JSON extra wins over the database lookup even when guestId is also present. If
            // the extra's value is null, Gson returns null and the form stays empty.
            if (intent.hasExtra("guestData")) {
                val guestdata: String? =
                    intent.getStringExtra("guestData")
                guestDetailsResponse = Gson().fromJson(
                    guestdata,
                    GuestDetailsResponse::class.java
                )
            } else {
                val response = mRealm
                    .where(GuestDetailsResponse::class.java)
                    .equalTo("results.guestId", guestId).findFirst()
                if (response != null) {
                    // A Realm object that is no longer valid is not kept, so later reads of
                    // guestDetailsResponse see null instead of touching it.
                    guestDetailsResponse = if (response.isValid) {
                        response
                    } else {
                        null
                    }
                }
            }
            binding.etFirstName.setText(guestDetailsResponse?.results?.firstname)
            // Last name is only written when present, while the other fields are set directly from
            // possibly null values.
            guestDetailsResponse?.results?.lastname?.let { binding.etLastName.setText(it) }
            binding.etEmailName.setText(guestDetailsResponse?.results?.email)
            binding.etPhoneNumber.setPhoneNumberText(guestDetailsResponse?.results?.phoneNo)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after the fields are filled, so the first nextButtonEnable call in initUi
        // judges the prefilled values.
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentEditGuestInfoActivity)
    }

    override fun initUi() {
        binding.apply {
            ivBack.setOnClickListener {
                onBackPressed()
            }
            tvConfirm.setOnClickListener {
                // next button click
            }
            // The phone hint is the common phone-number string with its placeholder filled by the
            // "visitor" string.
            etPhoneNumber.setHint(
                String.format(
                    resources.getString(R.string.common_resident_phone_number),
                    resources.getString(R.string.visitor)
                )
            )
            // This sets the initial button state before any text changes. Otherwise the button
            // keeps its layout default until the first keystroke.
            nextButtonEnable()
            etFirstName.afterTextChanged {
                nextButtonEnable()
            }
            etLastName.afterTextChanged {
                nextButtonEnable()
            }
            etEmailName.afterTextChanged {
                nextButtonEnable()
            }
            etPhoneNumber.afterTextChanged {
                nextButtonEnable()
            }

            // The required markers appear only when the setting is exactly true. A null settings
            // object leaves them as laid out.
            if (dbHelper.getValidateSettingPropertyData()?.isVisitorEmailRequired == true) {
                ivEmailRequired.visible()
            }

            if (dbHelper.getValidateSettingPropertyData()?.isVisitorPhoneNoRequired == true) {
                ivPhoneNoRequired.visible()
            }
        }
    }

    /**
     * Trimmed text from all four fields is passed with dbHelper, so the required-field rules come
     * from the stored property settings.
     */
    private fun nextButtonEnable() {
        val enbled: Boolean = BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding.etFirstName.text.toString().trim(),
            binding.etLastName.text.toString().trim(),
            binding.etEmailName.text.toString().trim(),
            binding.etPhoneNumber.text?.trim().toString()
        )
        // The button is turned off both for clicks and for its enabled state. An alpha of 0.5
        // shows it dimmed.
        binding.tvConfirm.isClickable = enbled
        binding.tvConfirm.isEnabled = enbled
        if (enbled) {
            binding.tvConfirm.alpha = 1f
        } else {
            binding.tvConfirm.alpha = .5f
        }
    }
}
