/*
 * onCreate builds the UI and, when connected, sends the whole bulk list in one request. The
 * response fills two lists owned by the activity, and each is shown through its own adapter.
 * showLists makes the section titles and the Next button follow whether those lists are empty.
 * Invalid guests can be deleted or edited in a dialog before Next. Next hands copies of both lists
 * to DBGuestsHelper, clears the bulk list there, opens the scheduling screen and closes this one.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.annotation.SuppressLint
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityConfirmBulkGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import retrofit2.Call

/**
 * Sends the guests entered on BulkGuestsActivity (DBGuestsHelper's bulk list) and shows the
 * server's verdict: valid guests are new, invalid ones already have a pass (each with the server's
 * reason) and get their pass updated. Next schedules both (GuestDetailsScheduleActivity with
 * is_bulk_guests).
 */
class ConfirmBulkGuestsActivity : BaseActivity() {

    private lateinit var binding: ActivityConfirmBulkGuestsBinding
    /**
     * validList and invalidList back the adapters directly. Any change to them shows only after a
     * notify call on the matching adapter.
     */
    private val validList = ArrayList<Guest>()
    private val invalidList = ArrayList<Guest>()
    private lateinit var validAdapter: ValidGuestsAdapter
    private lateinit var invalidAdapter: InvalidGuestsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfirmBulkGuestsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
        // Without a connection no request is sent. The screen stays with both lists empty, no
        // titles and Next hidden.
        if (checkConnection()) addBulkGuests()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The adapters receive the lists themselves, not copies, so the additions and removals
        // below change what they show.
        validAdapter = ValidGuestsAdapter(validList, this)
        invalidAdapter = InvalidGuestsAdapter(invalidList, this)
        invalidAdapter.setOnDeleteListener { position ->
            if (position in invalidList.indices) {
                invalidList.removeAt(position)
                invalidAdapter.notifyItemRemoved(position)
                // Recomputed so the invalid title hides when the last invalid guest is removed,
                // and Next hides once both lists are empty.
                showLists()
            }
        }
        invalidAdapter.setOnEditClickListener { position -> if (position in invalidList.indices) editGuest(position) }
        binding.rvValidGuests.adapter = validAdapter
        binding.rvInvalidGuests.adapter = invalidAdapter
        binding.btnNext.setOnClickListener {
            // Copies are handed over, so later changes to this activity's lists do not reach
            // DBGuestsHelper.
            DBGuestsHelper.setValidGuestList(ArrayList(validList))
            DBGuestsHelper.setInValidGuestList(ArrayList(invalidList))
            // The bulk list is cleared only here. Leaving through back or up keeps it in
            // DBGuestsHelper.
            DBGuestsHelper.clearBulkGuestListData()
            BaseUtil.startActivity(applicationContext, GuestDetailsScheduleActivity::class.java,
                Bundle().apply { putBoolean("is_bulk_guests", true) })
            // Finishing means back from the scheduling screen does not return here.
            finish()
        }
        // Run before any response arrives, so titles and Next start hidden; it also hides this
        // layout's progressBar.
        showLists()
    }

    private fun addBulkGuests() {
        // showProgress and hideProgress come from the base activity; the progressBar in this
        // layout is hidden separately by showLists.
        showProgress()
        val request = AddBulkGuestsRequest().apply {
            propertyId = dataManager.propertyId
            residentId = dataManager.userId
            unitsId = dataManager.unitsId
            unitNumber = dataManager.unitNumber
            // The guests are copied into the request when it is built; the clear on Next does not
            // affect the request.
            guests.addAll(DBGuestsHelper.getBulkGuestList())
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addBulkGuests(request), object : OnCallbackListener<AddBulkGuestsResponse> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(response: AddBulkGuestsResponse?) {
                hideProgress()
                // A null body is handled as an error, and both lists stay empty.
                if (response == null) {
                    handleError()
                    return
                }
                // Entries are appended, and the lists start empty because the request is sent only
                // from onCreate. Valid guests get a null reason; invalid ones keep the server's
                // message as their reason.
                response.validIds?.forEach {
                    validList.add(guestOf(it.guestId, it.firstname, it.lastname, it.email, it.phoneNo, null))
                }
                response.inValidIds?.forEach {
                    invalidList.add(guestOf(it.guestId, it.firstname, it.lastname, it.email, it.phoneNo, it.message))
                }
                validAdapter.notifyDataSetChanged()
                invalidAdapter.notifyDataSetChanged()
                showLists()
                // Example: message M with flagged guests named A and B gives "M A, B". Names that
                // are null are skipped, and when no names remain the message is shown alone.
                response.watchListMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    val names = response.watchListGuests?.mapNotNull { it.name }?.joinToString(", ").orEmpty()
                    Utils.showAlertDialog(this@ConfirmBulkGuestsActivity, getString(R.string.common_alert),
                        if (names.isEmpty()) message else "$message $names", getString(R.string.common_ok), null, {})
                }
            }

            override fun onFailure(call: Call<AddBulkGuestsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Opens the edit dialog for an invalid guest with isValidGuestEdit false. On confirm, only the
     * first and last names from guestData are copied into the same Guest object in invalidList,
     * and its row is redrawn. A null guestData changes nothing.
     */
    private fun editGuest(position: Int) {
        val guest = invalidList[position]
        val fragment = EditValidGuestFragment().apply {
            firstName = guest.firstname
            lastName = guest.lastname
            email = guest.email
            phone = guest.phoneNo
            guestId = guest.guestId
            isValidGuestEdit = false
            this.position = position
        }
        fragment.setListener(object : EditValidGuestFragment.Listener {
            override fun onClickConfirm(isEdited: Boolean, scheduleId: String?, guestData: AddSingleGuestResponse.GuestData?) {
                guestData?.let {
                    guest.firstname = it.firstname
                    guest.lastname = it.lastname
                    invalidAdapter.notifyItemChanged(position)
                }
            }

            override fun onGuestUpdateError(errorMessage: String?) {
                displayErrorSnackBar(errorMessage)
            }

            override fun onVisitorWatchListError(errorMessage: String?) {
                displayErrorSnackBar(errorMessage)
            }
        })
        fragment.show(supportFragmentManager, EditValidGuestFragment.TAG)
    }

    /**
     * Builds a list Guest; reason goes into message and is null for valid guests.
     */
    private fun guestOf(id: String?, first: String?, last: String?, mail: String?, phone: String?, reason: String?) = Guest().apply {
        guestId = id
        firstname = first
        lastname = last
        email = mail
        phoneNo = phone
        message = reason
    }

    /**
     * The Next button shows while either list has entries, so it stays available even when every
     * guest is invalid.
     */
    private fun showLists() {
        binding.tvValidTitle.setVisible(validList.isNotEmpty())
        binding.tvInvalidTitle.setVisible(invalidList.isNotEmpty())
        binding.btnNext.setVisible(validList.isNotEmpty() || invalidList.isNotEmpty())
        binding.progressBar.gone()
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
