/*
 * Edits a visitor's details by hand. The fields are filled from the Guest passed as "guest". On
 * Save, the trimmed values are sent to updateGuest with retry while a progress bar shows. On
 * success the activity returns RESULT_OK and closes. On failure it shows the error in a snackbar
 * and stays open, so the user can save again.
 */
package com.garlero.riseliving.ui.staff.visitorsManualEnrty

import android.app.Activity
import android.os.Bundle
import com.garlero.riseliving.di.component.AppComponent
import dagger.hilt.android.EntryPointAccessors
import com.garlero.riseliving.databinding.ActivityVisitorsManualEntryBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.visible
import com.google.gson.JsonObject
import retrofit2.Call

/**
 * Staff enter or correct a visitor's details by hand: the guest passed as "guest" fills the
 * fields, and Save stores the name, e-mail and phone on the guest, then closes with OK. The scan,
 * form and face-recognition endpoint extras of the scan that led here are kept on the intent.
 */
class VisitorsManualEntryActivity : BaseActivity() {

    private lateinit var binding: ActivityVisitorsManualEntryBinding
    /**
     * Null when the extra is missing or isn't a Guest; the fields then start empty and Save does
     * nothing.
     */
    private var guest: Guest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsManualEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // as? gives null instead of throwing when the extra has another type.
        guest = intent.getSerializableExtra("guest") as? Guest
        binding.etFirstName.setText(guest?.firstname)
        binding.etLastName.setText(guest?.lastname)
        binding.etEmailName.setText(guest?.email)
        binding.etPhoneNumber.setPhoneNumberText(guest?.phoneNo)
        initUi()
    }

    override fun initUi() {
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tvSave.setOnClickListener { saveGuest() }
    }

    private fun saveGuest() {
        // Without a guest id there is nothing to update, so no request is sent.
        val guestId = guest?.guestId ?: return
        // Each field is sent even when empty, as an empty string, under the server's key names.
        val body = JsonObject().apply {
            addProperty("firstname", binding.etFirstName.text.toString().trim())
            addProperty("lastname", binding.etLastName.text.toString().trim())
            addProperty("email", binding.etEmailName.text.toString().trim())
            addProperty("phone_no", binding.etPhoneNumber.text.toString().trim())
        }
        binding.progressBar.visible()
        // The server API is taken from the application's Hilt entry point on each save rather than
        // injected into the activity.
        val serverAPI = EntryPointAccessors.fromApplication(applicationContext, AppComponent::class.java).getServerAPI()
        ApiHelper.enqueueWithRetry(serverAPI.updateGuest(guestId, body), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                binding.progressBar.gone()
                // RESULT_OK is how the caller learns the guest changed; on failure no result is
                // set.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<JsonObject>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                binding.progressBar.gone()
                // The message can be null when no error model came back.
                displayErrorSnackBar(errorModel?.msg)
            }
        })
    }
}
