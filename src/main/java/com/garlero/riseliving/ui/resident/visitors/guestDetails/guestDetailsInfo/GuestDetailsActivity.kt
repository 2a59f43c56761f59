/*
 * Shows one guest of the signed-in resident and lets the resident call, text, email, edit or
 * delete that guest. onCreate requests the guest by the "service_id" extra, caches the result in
 * Realm and through dbHelper, and fills the header, host, contact, floor, suite, recipient and
 * visit-pass views. A second request, getOtherDetails, fetches secondary phone and email and can
 * overwrite the primary phone, email and display name. It is started from the first response and
 * again from the "guest_id" extra, so it can run twice. Fields such as phone and
 * guestDetailsResponse carry state from these async callbacks to the click handlers and to
 * GuestDetailsEditGuestListener.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setWeight
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import io.realm.RealmList
import javax.inject.Inject
import retrofit2.Call

/**
 * Flow on open: onCreate builds labels and hides optional rows, then starts the requests. The
 * views are filled as their callbacks arrive. Click listeners are attached once at the end of
 * onCreate, whatever the connection state.
 */
class GuestDetailsActivity : BaseActivity() {
    private var firstName = ""
    private var guestId = ""
    /**
     * Number used by the phone row and the SMS button. The first response sets it, and a later
     * non-empty phoneNo from getOtherDetails replaces it. It stays empty if neither response
     * supplies one, and runCall then shows the no-number alert.
     */
    private var phone = ""
    private var residentFirstName = ""
    private var residentLastName = ""
    private var residentAddress = ""
    private var scheduleId = ""
    /**
     * Same list instance the adapter is built with, so clearing and refilling it, then calling
     * notifyDataSetChanged, is enough to refresh the pass list.
     */
    private val visitList = arrayListOf<VisitInfo>()
    private var adapter: VisitPassRVAdapter? = null

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI
    private lateinit var binding: ActivityVisitorDetailsBinding
    /**
     * Stays null until the first details response arrives. GuestDetailsEditGuestListener reads the
     * guest id from it, and setGuestCreatedDate reads lastModified from it.
     */
    var guestDetailsResponse: GuestDetailsResponse? = null
    private var profileLink = ""

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Taken from the app's resident component here, so it is set before the requests below use
        // it.
        serverAPIResident = App.appResidentComponent.serverResidentAPI

        binding.tvUnitLockAccessView.text = String.format(resources.getString(R.string.visitor_unit_lock_access), BaseUtil.getUnitString(this))
        binding.tvFloorLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_floor)
        binding.tvSuiteLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_suite)

        // Companion flag, so its value is visible to other instances and code for as long as the
        // process lives. A missing extra resets it to false.
        isVisitorDetailsEdited = intent.getBooleanExtra("IS_EDITED", false)

        // The scroll view stays invisible until some onResponse makes it visible. If both requests
        // fail, only the error display is left.
        binding.svMainScroll.invisible()
        binding.llPhoneSecond.gone()
        binding.llEmailSecond.gone()
        binding.llNotesStaff.gone()
        binding.tvCategoryView.text = Utils.getStringLabelWithColon(this, R.string.common_category)
        binding.tvEmailLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_email)
        binding.tvEmailSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_email)
        binding.tvSpecialInstructionLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_special_instructions)
        binding.tvPhoneLabel.text = Utils.getStringLabelWithColon(this, R.string.common_resident_phone_number, resources.getString(R.string.visitor))
        binding.tvPhoneSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_phone_number)
        checkIsFromPush()
        // The tip shows only when the extra is present and true.
        if (intent.hasExtra("SHOW_EXISTING_GUEST_TIP")) {
            if (intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)) {
                SnackbarUtil.displaySnackbarLongTime(binding.rootView, resources.getString(R.string.visitor_existing_scheduling_message))
            }
        }

        adapter = VisitPassRVAdapter(visitList)
        binding.rvVisitorPassDetail.adapter = adapter
        // The list sits inside svMainScroll, so it scrolls with the page rather than on its own.
        binding.rvVisitorPassDetail.isNestedScrollingEnabled = false
        // Without a connection, a toast is shown and no request is made. The screen keeps its
        // hidden scroll view.
        if (checkConnection()) {
            scheduleId = intent.getStringExtra("service_id") ?: ""
            if (scheduleId.isNotEmpty()) {
                showProgress()
                val prefs = applicationContext.getSharedPreferences("loginData", MODE_PRIVATE)
                val guestDetailsRequest = GuestDetailsRequest()

                // The same "service_id" value is sent as both guestId and scheduleId.
                guestDetailsRequest.guestId = intent.getStringExtra("service_id")
                guestDetailsRequest.scheduleId = intent.getStringExtra("service_id")
                // "users_id" from the "loginData" preferences. If it was never stored, an empty
                // string is sent.
                guestDetailsRequest.loggedInUserId = prefs.getString("users_id", "")
                val guestDetails = serverAPIResident.getGuestDetails(guestDetailsRequest)
                ApiHelper.enqueueWithRetry(
                    guestDetails,
                    object : OnCallbackListener<GuestDetailsResponse> {
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onResponse(response: GuestDetailsResponse?) {
                            hideProgress()
                            binding.svMainScroll.visible()
                            guestDetailsResponse = response
                            if (guestDetailsResponse != null) {
                                // Codes 200 and 401 are both handled as a successful load. Any
                                // other code shows the response message, if there is one.
                                if (guestDetailsResponse?.code == 200 || guestDetailsResponse?.code == 401) {
                                    if (intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP")) {
                                        if (intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP", false)) {
                                            SnackbarUtil.displaySnackbarLongTime(binding.rootView, resources.getString(R.string.visitor_already_exists_edit_message))
                                        }
                                    }
                                    // The results are written inside a Realm transaction and then
                                    // saved again through dbHelper. A null results object is
                                    // skipped by the Realm write.
                                    guestDetailsResponse?.let { detailsResponse ->
                                        mRealm.executeTransaction { realm ->
                                            detailsResponse.results?.let { realm.insertOrUpdate(it) }
                                        }
                                    }
                                    dbHelper.saveObjectToDB(guestDetailsResponse?.results)
                                    guestDetailsResponse?.results?.phoneNo?.let {
                                        phone = it
                                    }
                                    guestDetailsResponse?.results?.firstname?.let {
                                        firstName = it
                                    }

                                    // Host data comes only from the first visit. A null or empty
                                    // visits list is skipped.
                                    guestDetailsResponse?.results?.visits?.firstOrNull()?.smsData?.residentAddress?.let {
                                        residentAddress = it
                                    }
                                    guestDetailsResponse?.results?.visits?.firstOrNull()?.smsData?.profileLink?.let {
                                        profileLink = it
                                    }
                                    residentFirstName = guestDetailsResponse?.results?.visits?.firstOrNull()?.smsData?.residentFirstName ?: ""
                                    residentLastName = guestDetailsResponse?.results?.visits?.firstOrNull()?.smsData?.residentLastName ?: ""

                                    // Both names default to "" above. Example: first "" and last
                                    // "Lee" gives the text " Lee", and first "Ann" with an empty
                                    // last gives "Ann". The host row stays as the layout sets it
                                    // when both are empty.
                                    if (residentFirstName.isNotEmpty() || residentLastName.isNotEmpty()) {
                                        binding.tvHostView.text = resources.getString(R.string.visitor_host) + ":"
                                        binding.tvHost.text = residentFirstName + (if (residentLastName.isNotEmpty()) " $residentLastName" else "")
                                        binding.llHost.visible()
                                    }
                                    // Unit lock access is shown only for Schlage properties. Only
                                    // an explicit true gives Yes; false or null gives No.
                                    if (dbHelper.isSchlageProperty()) {
                                        binding.tvUnitLockAccess.text =
                                            if (guestDetailsResponse?.results?.unitLockAccess == true) {
                                                resources.getString(R.string.common_yes)
                                            } else {
                                                resources.getString(R.string.common_no)
                                            }
                                        binding.tvUnitLockAccessView.text = Utils.getStringLabelWithColon(this@GuestDetailsActivity, R.string.visitor_unit_lock_access, BaseUtil.getUnitString(this@GuestDetailsActivity))
                                        binding.clUnitLockAccess.visible()
                                    }
                                    // Starts the secondary request with the guest id from this
                                    // response, which may be null.
                                    getOtherDetails(guestDetailsResponse?.results?.guestId)
                                    val phoneNo = guestDetailsResponse?.results?.phoneNo
                                    // A null or empty phone hides both the phone row and the SMS
                                    // button.
                                    if (phoneNo.isNullOrEmpty()) {
                                        binding.llPhone.gone()
                                        binding.btnSendMessage.gone()
                                    } else {
                                        binding.tvPhone.text = phoneNo
                                    }
                                    val email = guestDetailsResponse?.results?.email
                                    // A null email leaves the row untouched, while an empty one
                                    // hides the row and the email button.
                                    if (email != null) {
                                        if (email.isEmpty()) {
                                            binding.llEmail.gone()
                                            binding.btnSendEmail.gone()
                                        } else {
                                            binding.tvEmail.text = email
                                        }
                                    }
                                    binding.tvCategory.text = guestDetailsResponse?.results?.categoryKey
                                    binding.tvUserName.text = guestDetailsResponse?.results?.userDisplayName
                                    // The floor row is shown only when the property setting is on
                                    // and the visitor has a floorName. Otherwise it stays hidden.
                                    if (dbHelper.getValidateSettingPropertyData()?.allowVisitorFloorSelection == true) {
                                        binding.llFloor.gone()
                                        val floor = guestDetailsResponse?.results?.visitorFloor?.floorName
                                        if (floor != null) {
                                            binding.tvFloor.text = floor
                                            binding.llFloor.visible()
                                        }
                                    }
                                    // The suite row applies only when the rise_app_type resource
                                    // equals "office" and suite selection is enabled. The row is
                                    // shown only when a suiteName exists.
                                    if (resources.getString(R.string.rise_app_type) == "office") {
                                        if (dbHelper.getValidateSettingPropertyData()?.visitorSuiteSelection?.enabled == true) {
                                            binding.llSuite.gone()
                                            val floor = guestDetailsResponse?.results?.visitorSuite?.suiteName
                                            if (floor != null) {
                                                binding.tvSuite.text = floor
                                                binding.llSuite.visible()
                                            }
                                        }
                                    }
                                    setGuestCreatedDate()
                                    // Blubox properties hide the message and email buttons.
                                    // setOnClickListeners also skips their listeners.
                                    if (dbHelper.isBluboxProperty()) {
                                        binding.btnSendMessage.gone()
                                        binding.btnSendEmail.gone()
                                    }
                                    // The avatar loads only when profileImg is non-null. A null
                                    // symbolName reaches loadInfoUser as the text "null".
                                    guestDetailsResponse?.results?.profileImg?.let {
                                        loadInfoUser(it, guestDetailsResponse?.results?.symbolName.toString())
                                    }
                                    // Each call adds a TextView per address to clRecipientEmail.
                                    // An empty list hides the container, and a null list leaves it
                                    // as it is.
                                    response?.results?.recipientsEmail?.let { recipientsEmail ->
                                        if (recipientsEmail.isNotEmpty()) {
                                            binding.clRecipientEmail.visibility = View.VISIBLE
                                            setRecipientEmails(recipientsEmail)
                                        } else {
                                            binding.clRecipientEmail.visibility = View.GONE
                                        }
                                    }
                                    // setDate and setTime change each VisitInfo in place before it
                                    // is added, so the adapter receives display-ready start and
                                    // end values.
                                    if (guestDetailsResponse?.results != null) {
                                        visitList.clear()
                                        guestDetailsResponse?.results?.visits?.forEach {
                                            setDate(it)
                                            setTime(it)
                                            visitList.add(it)
                                        }
                                        adapter?.notifyDataSetChanged()
                                    }
                                    val notesValue = guestDetailsResponse?.results?.notes
                                    // The notes row appears only for non-empty notes, and
                                    // otherwise stays gone from the setup above.
                                    if (!notesValue.isNullOrEmpty()) {
                                        binding.llNotesStaff.visible()
                                        binding.tvSpecialInstruction.displayExpandableText(guestDetailsResponse?.results?.notes)
                                    }
                                } else {
                                    // When the response carries no message, nothing is shown and
                                    // the screen stays blank apart from the scroll view.
                                    guestDetailsResponse?.message?.let { showDialogAlert(it) }
                                }
                            } else {
                                // A null body is handled by handleError rather than treated as an
                                // empty guest.
                                handleError()
                            }
                        }

                        override fun onFailure(
                            call: Call<GuestDetailsResponse>?,
                            errorModel: ErrorModel?,
                            isRetryOption: Boolean,
                        ) {
                            // The scroll view is not made visible here. The screen shows content
                            // only if the secondary request succeeds.
                            hideProgress()
                            displayErrorFromErrorModel(errorModel)
                        }
                    })
            }

            // This runs whether or not "service_id" was present. When both extras exist,
            // getOtherDetails is called a second time, once here and once from the first response.
            guestId = intent.getStringExtra("guest_id") ?: ""
            if (guestId.isNotEmpty()) {
                getOtherDetails(guestId)
            }
        } else {
            toast(getString(R.string.common_enable_internet))
        }

        setOnClickListeners()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentGuestDetails)
    }

    fun loadInfoUser(url: String, symbolsName: String) {
        ViewUtil.loadAvatarImage(
            url,
            symbolsName,
            binding.ivAvatar,
            this,
            null,
            null,
            true,
        )
    }

    /**
     * An empty number shows an alert instead of an intent. ACTION_DIAL opens the dialer with the
     * number filled in but does not place the call.
     */
    private fun runCall(number: String) {
        if (number.isEmpty()) {
            showDialogAlert(resources.getString(R.string.common_no_phone_number))
        } else {
            ContextCompat.startActivity(
                this,
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK,
                ),
                null,
            )
        }
    }

    /**
     * Deletes the schedule named by the "service_id" extra. Local Guest rows with that scheduleId
     * are removed only after a response with code 200. Closing that alert finishes the screen.
     * If the response has no message, no alert is shown and the screen stays open.
     */
    fun deleteVisitor() {
        showProgress()
        val deleteGuestAuthorizationRequest = DeleteGuestAuthorizationRequest()
        deleteGuestAuthorizationRequest.scheduleId = intent.getStringExtra("service_id")
        val deleteVisitorInfo = serverAPIResident.deleteGuestAuthorization(deleteGuestAuthorizationRequest)
        ApiHelper.enqueueWithRetry(
            deleteVisitorInfo,
            object : OnCallbackListener<DeleteGuestAuthorizationResponse> {
                override fun onResponse(response: DeleteGuestAuthorizationResponse?) {
                    hideProgress()
                    if (response != null) {
                        if (response.code == 200) {
                            intent.getStringExtra("service_id")?.let { dbHelper.removeObjectByField("scheduleId", it, Guest()) }
                            response.message?.let { showDialogAlert(it, true) }
                        } else {
                            response.message?.let { showDialogAlert(it) }
                        }
                    } else {
                        handleError()
                    }
                }

                override fun onFailure(
                    call: Call<DeleteGuestAuthorizationResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            },
        )
    }

    /**
     * Copies the pass validity dates into the display fields. A null source value overwrites the
     * display field with null.
     */
    fun setDate(visitInfo: VisitInfo) {
        visitInfo.startDate = visitInfo.passValidStartDate
        visitInfo.endDate = visitInfo.passValidEndDate
    }

    /**
     * Fetches secondary contact data. Values that are present and non-empty here replace what the
     * first response showed. Values missing here leave the earlier views untouched.
     */
    private fun getOtherDetails(guestId: String?) {
        showProgress()
        val guestDetailsRequest = GuestDetails2Request()
        guestDetailsRequest.guestId = guestId
        val guestDetails2 = serverAPIResident.getGuestDetails2(guestDetailsRequest)

        ApiHelper.enqueueWithRetry(
            guestDetails2,
            object : OnCallbackListener<GuestDetails2Response> {
                override fun onResponse(response: GuestDetails2Response?) {
                    binding.svMainScroll.visible()
                    hideProgress()
                    if (response != null) {
                        if (response.code == 200) {
                            val secondaryPhone = response.result?.secondaryPhoneNos
                            if (!secondaryPhone.isNullOrEmpty()) {
                                binding.llPhoneSecond.visible()
                                // Only the first secondary phone is shown. Later entries are
                                // ignored, and the email block below handles extra addresses the
                                // same way.
                                binding.tvPhoneSecond.text = secondaryPhone[0]
                            }
                            val secondaryEmail = response.result?.secondaryEmails
                            if (!secondaryEmail.isNullOrEmpty()) {
                                binding.llEmailSecond.visible()
                                binding.tvEmailSecond.text = secondaryEmail[0]
                            }

                            // A non-empty phone replaces both the text and the stored phone used
                            // for calls and SMS. An empty one hides the row but not the SMS
                            // button. A null phone changes nothing.
                            response.result?.phoneNo?.let {
                                if (it.isNotEmpty()) {
                                    binding.tvPhone.text = response.result?.phoneNo
                                    phone = it
                                } else {
                                    binding.llPhone.gone()
                                }
                            }
                            response.result?.email?.let {
                                if (it.isNotEmpty()) {
                                    binding.tvEmail.text = response.result?.email
                                } else {
                                    binding.llEmail.gone()
                                }
                            }
                            response.result?.userDisplayName?.let { binding.tvUserName.text = it }
                            // The date comes from guestDetailsResponse of the first request, not
                            // from this response. If this callback runs first, the date is left
                            // unset.
                            setGuestCreatedDate()
                            // Any exception from the avatar load is printed and swallowed, so the
                            // rest of the filled view stays.
                            try {
                                response.result?.profileImg?.let {
                                    loadInfoUser(
                                        it,
                                        response.result?.symbolName.toString(),
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            response.message?.let { showDialogAlert(it) }
                        }
                    } else {
                        handleError()
                    }
                }

                override fun onFailure(
                    call: Call<GuestDetails2Response>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            },
        )
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener { finish() }

        // On Blubox properties, tapping the email rows does nothing, and the send buttons were
        // hidden when the details loaded.
        if (!dbHelper.isBluboxProperty()) {
            binding.btnSendEmail.setOnClickListener {
                // The address is read from the displayed text at tap time, so it reflects
                // whichever response set tvEmail last.
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${binding.tvEmail.text}")))
            }
            binding.btnSendMessage.setOnClickListener {
                // SMS uses the stored phone, set by whichever response supplied one last.
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
            }
            binding.llEmail.setOnClickListener {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${binding.tvEmail.text}")))
            }
            binding.llEmailSecond.setOnClickListener {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${binding.tvEmailSecond.text}")))
            }
        }
        binding.llPhone.setOnClickListener { runCall(phone) }
        // The secondary number is read from the view text, which stays empty when no secondary
        // phone was returned, so runCall shows the alert.
        binding.llPhoneSecond.setOnClickListener { runCall(binding.tvPhoneSecond.text.toString()) }
        binding.ivEdit.setOnClickListener { showEditGuestFragment() }
    }

    private fun showEditGuestFragment() {
        // The listener holds this activity, so its callbacks can read its intent and response and
        // call deleteVisitor.
        EditGuestFragment(GuestDetailsEditGuestListener(this)).show(supportFragmentManager, EditGuestFragment::class.java.simpleName)
    }

    /**
     * The pattern is chosen per value: a value that TimeUtil reports as 24-hour is parsed with
     * "HH:mm", and any other value with "hh:mm a". A null time leaves the existing startTime or
     * endTime unchanged.
     */
    fun setTime(visitInfo: VisitInfo) {
        if (visitInfo.passValidStartTime != null) {
            visitInfo.startTime = TimeUtil.getTimeWithoutServerTimezone(
                this.baseContext,
                visitInfo.passValidStartTime!!,
                if (TimeUtil.isTimeIn24HourFormat(visitInfo.passValidStartTime)) "HH:mm" else "hh:mm a",
            )
        }
        if (visitInfo.passValidEndTime != null) {
            visitInfo.endTime = TimeUtil.getTimeWithoutServerTimezone(
                this.baseContext,
                visitInfo.passValidEndTime!!,
                if (TimeUtil.isTimeIn24HourFormat(visitInfo.passValidEndTime)) "HH:mm" else "hh:mm a",
            )
        }
    }

    /**
     * Nothing is shown once the activity is finishing. With isDeleted true, pressing OK also
     * finishes the screen, and the delete flow relies on this.
     */
    fun showDialogAlert(
        alert: String?,
        isDeleted: Boolean = false,
    ) {
        if (!isFinishing) {
            Utils.showAlertDialog(
                this,
                resources.getString(R.string.common_alert),
                alert,
                resources.getString(R.string.common_ok),
                null,
                {
                    if (isDeleted) {
                        finish()
                    }
                },
                null,
                false,
            )
        }
    }

    /**
     * The format is the result of getTimePostfix, followed by " - MMM d, yyyy". A null
     * lastModified leaves tvDate unchanged.
     */
    private fun setGuestCreatedDate() {
        guestDetailsResponse?.results?.lastModified?.let {
            binding.tvDate.text =
                TimeUtil.getDateByFormat(
                    TimeUtil.getTimePostfix(applicationContext) + " - " + "MMM d, yyyy",
                    it,
                    this,
                )
        }
    }

    /**
     * Each address becomes its own TextView, added to clRecipientEmail in list order with weight 0
     * and the recipient email style.
     */
    private fun setRecipientEmails(recipientsEmail: RealmList<String>) {
        recipientsEmail.forEach {
            val textView = TextView(this).apply {
                text = it
                setWeight(0f)
                setTextAppearance(R.style.recipientEmailTextStyle)
            }
            binding.clRecipientEmail.addView(textView)
        }
    }

    /**
     * The backing flag lives in the companion, so every instance of this screen shares one value.
     */
    companion object {
        private var isDetailsEdited = false

        var isVisitorDetailsEdited: Boolean
            get() = isDetailsEdited
            set(value) {
                isDetailsEdited = value
            }
    }
}
