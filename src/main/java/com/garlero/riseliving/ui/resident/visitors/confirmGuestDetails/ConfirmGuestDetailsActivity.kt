/*
 * Shows a guest's name, phone and email, prefilled from intent extras, and registers that guest
 * with the server. Each edit to any of the four fields re-runs a validity check that turns the
 * Next control on or off. Tapping Next fills the add-guest request object supplied by the resident
 * component. Residents are identified by their own user id, while other users supply resident and
 * unit ids from extras; the call is then enqueued with retry. The parsed AddSingleGuestResponse
 * then decides what happens next: the schedule screen, an existing-schedule detail screen, a
 * watchlist alert, or an error message.
 */
package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.app.AlertDialog
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.ActivityAddGuestFromContactsBinding
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import retrofit2.Call
import timber.log.Timber

class ConfirmGuestDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityAddGuestFromContactsBinding
    /**
     * Keeps the last watchlist alert so a later 400 response can dismiss it before showing a new
     * one, leaving at most one such alert on screen.
     */
    private var watchlistAlertDialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddGuestFromContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // First name and email are set even when their extra is absent, while last name is only
        // set when its extra is present.
        binding.etFirstName.setText(intent?.getStringExtra("first_name"))
        intent?.getStringExtra("last_name")?.let {
            binding.etLastName.setText(it)
        }
        binding.etPhoneNumber.setPhoneNumberText(intent?.getStringExtra("phone"))
        binding.etEmailName.setText(intent?.getStringExtra("email"))
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.tvNext.setOnClickListener {
            // Names are read untrimmed at tap time; email and phone are read inside addGuest
            // itself.
            addGuest(binding.etFirstName.text.toString(), binding.etLastName.text.toString())
        }
        binding.tvEditFirstName.setOnClickListener {
            binding.etFirstName.requestFocus()
        }
        binding.tvEditLastName.setOnClickListener {
            binding.etLastName.requestFocus()
        }

        binding.tvEditEmail.setOnClickListener {
            binding.etEmailName.requestFocus()
        }

        binding.tvEditPhoneNumber.setOnClickListener {
            binding.etPhoneNumber.requestFocus()
        }
        // The progress bar starts hidden and is shown only while the add-guest call is in flight.
        binding.progressBar.invisible()
        // The hint is the phone-number format resource with the visitor string inserted into it.
        binding.etPhoneNumber.hint =
            String.format(
                getString(R.string.common_resident_phone_number),
                getString(R.string.visitor)
            )
        // Runs once before the listeners are attached, so the prefilled extras set the initial
        // state; the listeners keep it in sync after each edit.
        nextButtonEnable()
        binding.etFirstName.afterTextChanged { nextButtonEnable() }
        binding.etLastName.afterTextChanged { nextButtonEnable() }
        binding.etEmailName.afterTextChanged { nextButtonEnable() }
        binding.etPhoneNumber.afterTextChanged { nextButtonEnable() }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not just on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentConfirmGuestDetails)
    }

    /**
     * The toolbar Up arrow behaves exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Trims all four fields and passes them with dbHelper to BaseUtil.enableVisitorNextButton. It
     * then sets both clickable and enabled from that result and dims the Next text and icon to
     * half opacity when disabled.
     */
    private fun nextButtonEnable() {
        val isEnable = BaseUtil.enableVisitorNextButton(
            dbHelper,
            binding.etFirstName.text.trim().toString(),
            binding.etLastName.text.trim().toString(),
            binding.etEmailName.text.trim().toString(),
            binding.etPhoneNumber.text?.trim().toString(),
        )
        binding.tvNext.isClickable = isEnable
        binding.tvNext.isEnabled = isEnable
        if (isEnable) {
            binding.tvNext.alpha = 1.0f
            binding.ivNext.alpha = 1.0f
        } else {
            binding.tvNext.alpha = 0.5f
            binding.ivNext.alpha = 0.5f
        }
    }

    private fun addGuest(firstName: String, lastName: String) {
        showProgress()
        // Field values are assigned onto the request object the component supplies rather than
        // onto a newly built request.
        val addGuestRequest = App.appResidentComponent.addGuestRequest
        val addGuestApi = App.appResidentComponent.serverResidentAPI
        addGuestRequest.firstname = firstName
        addGuestRequest.lastname = lastName
        addGuestRequest.email = binding.etEmailName.text.toString()
        // The displayed phone text is converted with BaseUtil.getPhoneNumberFormattedString before
        // it is sent.
        addGuestRequest.phoneNo =
            BaseUtil.getPhoneNumberFormattedString(binding.etPhoneNumber.text.toString())

        // A resident notifies and files the guest under their own user id. Otherwise the resident
        // and unit come from the extras passed in, and the resident id fills both resident and
        // notify fields.
        if (dataManager.isResident()) {
            addGuestRequest.notifyId = dataManager.userId
            addGuestRequest.residentId = dataManager.userId
        } else {
            addGuestRequest.residentId =
                intent?.getStringExtra("resident_id")
            addGuestRequest.notifyId =
                intent?.getStringExtra("resident_id")
            addGuestRequest.unitNumber =
                intent?.getStringExtra("unit_number_extra")
            addGuestRequest.unitsId = intent?.getStringExtra("unit_id_extra")
        }

        // Both callbacks hide the progress bar first, so it never stays visible after the call
        // ends.
        ApiHelper.enqueueWithRetry(
            addGuestApi.addGuest(addGuestRequest),
            object : OnCallbackListener<JsonElement?> {
                override fun onFailure(
                    call: Call<JsonElement?>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    // Failures are shown through the error model; the retry flag is not used here.
                    displayErrorFromErrorModel(errorModel)
                }

                override fun onResponse(response: JsonElement?) {
                    hideProgress()
                    // The raw JSON is mapped onto AddSingleGuestResponse; a null body ends up in
                    // the handleError branch below.
                    val addSingleGuestResponse = Gson().fromJson(
                        response,
                        AddSingleGuestResponse::class.java
                    )
                    if (addSingleGuestResponse != null) {
                        // Because run is inline, the return inside it leaves onResponse itself,
                        // which is what stops the 200 branch from falling into the 400 checks.
                        kotlin.run {
                            // Code 200 means a new guest was created; the names forwarded come
                            // from the server's guestData, not from the edited fields. The guest
                            // id fills both guest_id and service_id.
                            if (addSingleGuestResponse.code == 200) {
                                val guestId = addSingleGuestResponse.guestId
                                val firstName =
                                    addSingleGuestResponse.guestData?.firstname
                                val lastName = addSingleGuestResponse.guestData?.lastname
                                val bundle = Bundle()
                                bundle.putString("guest_id", guestId)
                                bundle.putString("service_id", guestId)
                                bundle.putString(
                                    "unit_id_extra",
                                    intent?.getStringExtra("unit_id_extra")
                                )
                                bundle.putString(
                                    "unit_number_extra",
                                    intent?.getStringExtra("unit_number_extra")
                                )
                                bundle.putString(
                                    "first_name",
                                    firstName
                                )
                                bundle.putString("last_name", lastName)
                                bundle.putString(
                                    "resident_id",
                                    intent?.getStringExtra("resident_id")
                                )
                                // Unit and resident extras are forwarded unchanged, so the
                                // schedule screen gets the same context this screen received.
                                BaseUtil.startActivity(
                                    applicationContext,
                                    GuestDetailsScheduleActivity::class.java,
                                    bundle
                                )
                                // This activity is not finished here, unlike the existing-schedule
                                // branch, so it stays in the back stack behind the schedule
                                // screen.
                                return
                            }
                            // Code 400 covers three cases, checked in order: a watched guest, a
                            // guest who already has a schedule, and a guest who exists without
                            // one.
                            if (addSingleGuestResponse.code == 400) {
                                Timber.d("addSingleGuestResponse.scheduleId: ${addSingleGuestResponse.scheduleId}")
                                // A watched guest with a null message produces no feedback at all;
                                // the progress bar is already hidden.
                                if (addSingleGuestResponse.isWatched) {
                                    if (addSingleGuestResponse.message != null) {
                                        // The keyboard is hidden before the alert appears; tapping
                                        // OK only dismisses the dialog and leaves the form as it
                                        // was.
                                        hideKeyboard()
                                        watchlistAlertDialog?.let { it.dismissDialog() }
                                        watchlistAlertDialog = Utils.showAlertDialog(
                                            this@ConfirmGuestDetailsActivity, null,
                                            addSingleGuestResponse.message!!, resources
                                                .getString(R.string.common_ok),
                                            null,
                                            { dialog, _ -> dialog?.dismiss() }
                                        )
                                    }
                                } else {
                                    // A non-empty scheduleId means the guest is already scheduled.
                                    // That schedule is opened with SHOW_EXISTING_GUEST_TIP set, on
                                    // the resident or staff detail screen by role, and this screen
                                    // is finished.
                                    if (!addSingleGuestResponse.scheduleId.isNullOrEmpty()) {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "service_id",
                                            addSingleGuestResponse.scheduleId
                                        )
                                        bundle.putBoolean("SHOW_EXISTING_GUEST_TIP", true)
                                        if (dataManager.isResident()) {
                                            BaseUtil.startActivity(
                                                applicationContext,
                                                GuestDetailsActivity::class.java,
                                                bundle
                                            )
                                            finish()
                                        } else {
                                            BaseUtil.startActivity(
                                                applicationContext,
                                                VisitorsPreauthorizedDetailActivity::class.java,
                                                bundle
                                            )
                                            finish()
                                        }
                                    } else {
                                        // With no schedule, the existing guest's record is reused.
                                        // Its id comes from guestData.id rather than the top-level
                                        // guestId, and the flow continues to the schedule screen
                                        // as in the 200 case. If guestData is null, nothing
                                        // happens.
                                        if (addSingleGuestResponse.guestData != null) {
                                            val firstName =
                                                addSingleGuestResponse.guestData!!.firstname
                                            val lastName =
                                                addSingleGuestResponse.guestData!!.lastname
                                            val guestId =
                                                addSingleGuestResponse.guestData!!.id
                                            val bundle = Bundle()
                                            bundle.putString("guest_id", guestId)
                                            bundle.putString("service_id", guestId)
                                            bundle.putString(
                                                "unit_id_extra",
                                                intent?.getStringExtra("unit_id_extra")
                                            )
                                            bundle.putString(
                                                "unit_number_extra",
                                                intent?.getStringExtra("unit_number_extra")
                                            )
                                            bundle.putString(
                                                "first_name",
                                                firstName
                                            )
                                            bundle.putString("last_name", lastName)
                                            bundle.putString(
                                                "resident_id",
                                                intent?.getStringExtra("resident_id")
                                            )
                                            BaseUtil.startActivity(
                                                applicationContext,
                                                GuestDetailsScheduleActivity::class.java,
                                                bundle
                                            )
                                        }
                                    }
                                }
                            } else {
                                // Any code other than 200 or 400 shows the server's message in a
                                // snackbar and leaves the form editable.
                                displayErrorSnackBar(addSingleGuestResponse.message)
                            }
                        }
                    } else {
                        // Reached only when the body could not be mapped to a response object.
                        handleError()
                    }
                }
            })
    }
}
