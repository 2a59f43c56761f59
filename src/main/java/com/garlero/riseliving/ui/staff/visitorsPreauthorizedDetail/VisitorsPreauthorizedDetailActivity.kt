/*
 * Shows staff the details of one preauthorized visitor pass, found either from a scanned barcode
 * or from a schedule id passed in the Intent. onCreate first fills the toolbar from a cached Guest
 * in the local database, then initUi hides every optional row, and onContentLoadStart starts
 * loading. On the barcode path, GetVisitorsBarcodeDetailsCallback resolves the schedule id into
 * visitorId and then calls getDetails; without a barcode, getDetails is called directly.
 * getDetails stores the result in Realm, fills the sections and chains getOtherDetails for contact
 * fields. Staff actions and server messages end in showDialogAlert, whose listener decides whether
 * OK closes the screen with RESULT_OK.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorsPreauthorizedDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDialogClickListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.VisitorFloorInfo
import com.garlero.riseliving.models.common.user.VisitorSuiteInfo
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setWeight
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.VisitPassRVAdapter
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import io.realm.RealmList
import javax.inject.Inject
import retrofit2.Call
import timber.log.Timber

class VisitorsPreauthorizedDetailActivity :
    BaseActivity() {

    companion object {
        @JvmField
        var isDetailsEdited = false

        /**
         * Alias for isDetailsEdited: reads and writes go to the same static storage, and onCreate
         * resets it from the "IS_EDITED" extra each time a screen is created.
         */
        var isVisitorDetailsEdited: Boolean
            get() = isDetailsEdited
            set(value) {
                isDetailsEdited = value
            }
    }

    lateinit var binding: ActivityVisitorsPreauthorizedDetailBinding
    /**
     * onCreate assigns this from App.appComponent before any request is made. Only the barcode
     * lookup and validatingGuest use it; the other calls go through the resident API.
     */
    @Inject
    lateinit var serverAPI: ServerAPI

    /**
     * Starts as the "service_id" extra and is replaced by the scheduleId from the barcode lookup.
     * getDetails, validatingGuest and the edit button all read it at the time they run.
     */
    var visitorId: String? = null
    /**
     * A non-null, non-empty value selects the barcode lookup path in onContentLoadStart.
     */
    private var barcode: String? = null
    var scheduleId: String? = null
    /**
     * Holds the last getDetails response whatever its code. The edit button works only once this
     * has non-null results.
     */
    private var guestDetailsResponse: GuestDetailsResponse? = null
    /**
     * Set only by the barcode callback, before getDetails runs.
     */
    var guestDetailData: GuestDetailsFromBarcodeResponse.Data? = null
    /**
     * Stays false unless the details response carries a non-null flag. It picks which of the two
     * validation buttons is revealed.
     */
    var isNeedApprove = false
    var adapter: VisitPassRVAdapter? = null
    /**
     * Empty until the cached Guest or the details response supplies an image. It is shared by the
     * avatar load and the full-size viewer on avatar tap.
     */
    var guestProfileImage: String = ""
    /**
     * Backing list of the adapter. It is cleared and refilled in place, so this instance must be
     * kept for notifyDataSetChanged to reach the adapter.
     */
    val visitList = ArrayList<VisitInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsPreauthorizedDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        serverAPI = App.appComponent.getServerAPI()

        visitorId = intent.getStringExtra("service_id")
        // Overwrites the shared static flag for the whole process, defaulting to false when the
        // extra is absent.
        isVisitorDetailsEdited = intent.getBooleanExtra("IS_EDITED", false)
        barcode = intent.getStringExtra("barcode")

        // Looks up a cached Guest whose scheduleId field matches the "service_id" extra, so the
        // toolbar can show a name, date and avatar before the network replies.
        val passResponse = dbHelper.getObjectById(intent.getStringExtra("service_id"), "scheduleId", Guest())
        val guestDetail = passResponse as? Guest
        // With no cached row, the toolbar is left as inflated until getDetails makes clToolBar
        // visible.
        if (guestDetail != null) {
            binding.clToolBar.visible()
            binding.toolbar.tvUserName.text = guestDetail.userDisplayName
            guestDetail.lastModified?.let {
                binding.toolbar.tvDate.text = TimeUtil.getDateFromLists(it)
            }
            guestDetail.profileImg?.let {
                guestProfileImage = it
            }
            ViewUtil.loadAvatarImage(guestProfileImage, guestDetail.symbolName, binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
        }

        // initUi hides the optional rows and attaches the adapter before loading begins. The
        // response handlers then only reveal rows they have data for.
        initUi()
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitorPreAuthorizeDetails)
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        // For Schlage properties, getDetails later replaces this text with a colon-suffixed label.
        binding.tvUnitLockAccessView.text = String.format(getString(R.string.visitor_unit_lock_access), BaseUtil.getUnitString(this))
        binding.tvUnitNumberLabel.text = BaseUtil.getUnitString(this) + ":"
        binding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }
        // The two buttons send opposite flags to the same request: btnGetApproval sends false and
        // btnSendNoty sends true. getDetails reveals just one of them, based on isNeedApprove.
        binding.btnGetApproval.setOnClickListener {
            validatingGuest(false)
        }
        binding.btnSendNoty.setOnClickListener {
            validatingGuest(true)
        }
        binding.tvPhone.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in from the row's current text;
            // it does not place the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + binding.tvPhone.text.toString())
            startActivity(callIntent)
        }
        binding.tvPhoneSecond.setOnClickListener {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + binding.tvPhoneSecond.text.toString())
            startActivity(callIntent)
        }
        binding.tvEmail.setOnClickListener {
            // The address goes in EXTRA_EMAIL as a one-element array, and the chooser lets the
            // user pick the mail app.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(binding.tvEmail.text.toString()))
            startActivity(Intent.createChooser(intent, resources.getString(R.string.common_select_email)))
        }
        binding.tvEmailSecond.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(binding.tvEmailSecond.text.toString()))
            startActivity(Intent.createChooser(intent, resources.getString(R.string.common_select_email)))
        }
        binding.toolbar.ivAvatar.setOnClickListener {
            ViewUtil.displayImageInMaxSize(binding.toolbar.ivAvatar, this, guestProfileImage)
        }
        // All optional rows start gone; getDetails and getOtherDetails reveal each one only when
        // the response has a value for it.
        binding.llSpecialInstruction.gone()
        binding.llEmail.gone()
        binding.llPhone.gone()
        binding.llEmailSecond.gone()
        binding.llPhoneSecond.gone()
        binding.llAddedBy.gone()
        binding.tvEmailLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_email)
        binding.tvEmailSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_email)
        binding.tvPermissionValueLabel.text = Utils.getStringLabelWithColon(this, R.string.common_permission_to_enter)
        binding.tvSpecialInstructionLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_special_instructions)
        binding.tvAddedByLabel.text = Utils.getStringLabelWithColon(this, R.string.common_added_by)
        binding.tvCategoryLabel.text = Utils.getStringLabelWithColon(this, R.string.common_category)
        binding.tvPhoneLabel.text = Utils.getStringLabelWithColon(this, R.string.common_resident_phone_number, resources.getString(R.string.visitor))
        binding.tvPhoneSecondLabel.text = Utils.getStringLabelWithColon(this, R.string.common_secondary_phone_number)
        binding.tvFloorLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_floor)
        binding.tvSuiteLabel.text = Utils.getStringLabelWithColon(this, R.string.visitor_suite)

        // Invisible rather than gone, so the layout keeps its space. getDetails makes it visible
        // only for codes 200 and 401.
        binding.mainLayout.invisible()
        binding.btnEdit.setOnClickListener {
            if (checkConnection()){
                // Details must have loaded with results; otherwise handleError runs instead of
                // opening the editor.
                if (guestDetailsResponse?.results != null) {
                    // Each endpoint and type field goes through Utils.returnValueWhenNull with an
                    // empty-string fallback before being handed to the editor.
                    val scanType = Utils.returnValueWhenNull(guestDetailsResponse?.results?.scanType, "")
                    val formType = Utils.returnValueWhenNull(guestDetailsResponse?.results?.formType, "")
                    val photoApiEntry = Utils.returnValueWhenNull(guestDetailsResponse?.results?.fnrPhotoApiEndpoint, "")
                    val uploadApiEntry = Utils.returnValueWhenNull(guestDetailsResponse?.results?.fnrUploadApiEndpoint, "")
                    // The Guest is read again by the current visitorId, so a barcode-resolved id
                    // is used. A missing row is passed on as null.
                    goToAddEditActivity(dbHelper.getObjectById(visitorId, "scheduleId", Guest()) as Guest?, scanType, "", uploadApiEntry, photoApiEntry, "", formType)
                } else {
                    handleError()
                }
            }
        }

        // Both checks must pass: the extra must exist and be true.
        if (intent.hasExtra("SHOW_EXISTING_GUEST_TIP") && intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)) {
            SnackbarUtil.displaySnackbarLongTime(binding.rootView, resources.getString(R.string.visitor_existing_scheduling_message))
        }
        adapter = VisitPassRVAdapter(visitList)
        binding.rvVisitorPassDetail.adapter = adapter
        // Nested scrolling is turned off so the visit list scrolls with the page instead of inside
        // its own area.
        binding.rvVisitorPassDetail.isNestedScrollingEnabled = false
    }

    /**
     * Offline, no request is made: onContentLoadEnd only hides progress, and mainLayout stays
     * invisible.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            val data: String? = barcode
            // A null or empty barcode falls through to loading by the schedule id already in
            // visitorId.
            if (data != null && data.isNotEmpty()) {
                showProgress()
                val request = GuestDetailsFromBarcodeRequest()
                request.loggedInUserId = dataManager.userId
                request.propertyId = dataManager.propertyId
                request.qrCode = barcode

                // The progress shown here is hidden by the callback, which then starts getDetails
                // with its own progress.
                val call = serverAPI.getGuestDetailsFromBarcode(request)
                ApiHelper.enqueueWithRetry(call, GetVisitorsBarcodeDetailsCallback(this))
            } else {
                getDetails()
            }
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        hideProgress()
    }

    /**
     * The schedule id comes straight from the "service_id" extra, not from visitorId, so a
     * barcode-resolved id is not used by this request.
     */
    fun deleteVisitor() {
        showProgress()

        val request = DeleteGuestAuthorizationRequest()
        request.scheduleId = intent.getStringExtra("service_id")

        val call = App.serverResidentAPI.deleteGuestAuthorization(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteGuestAuthorizationResponse> {
            override fun onResponse(response: DeleteGuestAuthorizationResponse?) {
                hideProgress()
                if (response != null) {
                    // Only code 200 gets the alert whose OK finishes with RESULT_OK; other codes
                    // get a plain alert. A null message shows nothing and leaves the screen open.
                    response.message?.let { if (response.code == 200) showDialogAlert(it, isDeleted = true) else showDialogAlert(it, resources.getString(R.string.common_alert)) }
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<DeleteGuestAuthorizationResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Loads the full pass by visitorId, with notification set to true. Success renders every
     * section and then starts getOtherDetails for contact data.
     */
    fun getDetails() {
        showProgress()
        val request = GuestDetailsRequest()
        val call = App.appResidentComponent.getServerResidentAPI()
        request.scheduleId = visitorId
        request.notification = true
        request.loggedInUserId = dataManager.userId
        val call2 = call.getGuestDetails(request)
        ApiHelper.enqueueWithRetry(call2, object : OnCallbackListener<GuestDetailsResponse> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(response: GuestDetailsResponse?) {
                hideProgress()
                // Stored before the code is checked, so an error response also replaces the
                // previous one and decides whether the edit button works.
                guestDetailsResponse = response
                if (guestDetailsResponse != null) {
                    when (guestDetailsResponse?.code) {
                        // Codes 200 and 401 are rendered the same way; every other code only shows
                        // the server message.
                        200, 401 -> {
                            if (intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") && intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP", false)) {
                                SnackbarUtil.displaySnackbarLongTime(binding.rootView, resources.getString(R.string.visitor_already_exists_edit_message))
                            }
                            // insertOrUpdate inside the transaction upserts the results into
                            // Realm, so a later database lookup by schedule id sees the fresh
                            // data.
                            guestDetailsResponse?.let { details ->
                                mRealm.executeTransaction { realm ->
                                    details.results?.let { realm.insertOrUpdate(it) }
                                }
                            }
                            binding.mainLayout.visible()
                            binding.clToolBar.visible()
                            hideProgress()

                            // A null permission leaves tvPermissionValue as it was, and the row is
                            // revealed only by the data manager flag below.
                            val permission = guestDetailsResponse!!.results?.permissionToEnter
                            if (permission != null) {
                                if (permission) {
                                    binding.tvPermissionValue.text = getString(R.string.common_yes)
                                } else {
                                    binding.tvPermissionValue.text = getString(R.string.common_no)
                                }
                            }

                            // Only Schlage properties show the unit lock row. A null
                            // unitLockAccess shows "No", since only an explicit true gives "Yes".
                            if (dbHelper.isSchlageProperty()) {
                                binding.tvUnitLockAccess.text = if (guestDetailsResponse?.results?.unitLockAccess == true) getString(R.string.common_yes) else getString(R.string.common_no)
                                binding.tvUnitLockAccessView.text = Utils.getStringLabelWithColon(this@VisitorsPreauthorizedDetailActivity, R.string.visitor_unit_lock_access, BaseUtil.getUnitString(this@VisitorsPreauthorizedDetailActivity))
                                binding.clUnitLockAccess.visible()
                            }

                            if (dataManager.isPermissionToEnterVisitor!!) {
                                binding.llVisitorPermission.visible()
                            }

                            // Whether the row is shown depends on the first name being non-blank,
                            // but the text shown is the display name.
                            if (!guestDetailsResponse?.results?.addedByFirstname?.trim().isNullOrEmpty()) {
                                binding.llAddedBy.visible()
                                binding.tvAddedBy.text = guestDetailsResponse?.results?.addedByUserDisplayName.toString()
                            }

                            // Issues a second request keyed by guestId. Its callback fills the
                            // date, phone and email rows independently of the rendering below.
                            getOtherDetails(guestDetailsResponse?.results?.guestId)

                            binding.tvCategory.text = guestDetailsResponse?.results?.categoryKey
                            binding.toolbar.tvUserName.text = guestDetailsResponse?.results?.userDisplayName.toString()

                            val validateSettingPropertyData = dbHelper.validateSettingPropertyData
                            // The floor row is shown only when the property allows floor selection
                            // and a floor name exists; with selection allowed but no name, the row
                            // is hidden.
                            if (validateSettingPropertyData != null && validateSettingPropertyData.allowVisitorFloorSelection) {
                                binding.llFloor.gone()
                                val visitorFloorInfo: VisitorFloorInfo? = guestDetailsResponse?.results?.visitorFloor
                                val floorName = visitorFloorInfo?.floorName
                                if (floorName != null) {
                                    binding.tvFloor.text = floorName
                                    binding.llFloor.visible()
                                }
                            }
                            val visitorFloorInfo: VisitorFloorInfo? = guestDetailsResponse?.results?.visitorFloor
                            val floorName = visitorFloorInfo?.floorName
                            // setVisitorFloor applies the same floor rule again with the same
                            // name.
                            setVisitorFloor(floorName)
                            val visitorSuiteInfo: VisitorSuiteInfo? = guestDetailsResponse?.results?.visitorSuite
                            val suiteName = visitorSuiteInfo?.suiteName
                            setVisitorSuite(suiteName)

                            binding.tvUnitNumber.text = guestDetailsResponse?.results?.unitNumber.toString()
                            val symbolName = guestDetailsResponse?.results?.symbolName

                            guestDetailsResponse?.results?.profileImg?.let {
                                guestProfileImage = it
                            }

                            ViewUtil.loadAvatarImage(guestProfileImage, symbolName, binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)

                            // A null flag keeps the earlier isNeedApprove, which is false on a
                            // first load.
                            if (guestDetailsResponse!!.flag != null) {
                                isNeedApprove = guestDetailsResponse!!.flag!!
                            }
                            (if (isNeedApprove) binding.btnSendNoty else binding.btnGetApproval).visible()
                            // Example: flag true gives a green "valid" status, false a red "need
                            // approval" status, and null leaves the status text unchanged.
                            guestDetailsResponse?.flag?.let {
                                validatePass(it)
                            }

                            // Each visit gets its display dates and times filled in before it is
                            // added. The adapter is then told to redraw the whole list.
                            if (guestDetailsResponse?.results != null) {
                                visitList.clear()
                                if (guestDetailsResponse?.results?.visits != null) {
                                    for (detailsItem in guestDetailsResponse?.results?.visits!!) {
                                        setDate(detailsItem)
                                        setTime(detailsItem)
                                        visitList.add(detailsItem)
                                    }
                                }

                                adapter?.notifyDataSetChanged()
                            }
                            // The text is set even when notes are null, but the row is revealed
                            // only for a non-empty note.
                            try {
                                binding.tvSpecialInstruction.text = guestDetailsResponse?.results?.notes
                                if (guestDetailsResponse?.results?.notes != null && guestDetailsResponse?.results?.notes?.length!! > 0) {
                                    binding.llSpecialInstruction.visible()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (response != null) {
                                val recipientEmails = response.results?.recipientsEmail
                                // A null list leaves the container's visibility as it was, and an
                                // empty list hides it.
                                if (recipientEmails != null) {
                                    if (!recipientEmails.isEmpty()) {
                                        binding.clRecipientEmail.visibility = View.VISIBLE
                                        setRecipientEmails(recipientEmails)
                                    } else {
                                        binding.clRecipientEmail.visibility = View.GONE
                                    }
                                }
                            }
                        }
                        else -> {
                            // Codes other than 200 and 401 show the server message. With isDeleted
                            // false and no "Error: Invalid Token" in the text, OK on that alert
                            // finishes the screen with RESULT_OK.
                            guestDetailsResponse?.message?.let { showDialogAlert(it) }
                        }
                    }
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<GuestDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Adds one styled TextView per address to whatever the container already holds; existing
     * children are not removed first.
     */
    fun setRecipientEmails(recipientEmails: RealmList<String>) {
        for (recipientEmail in recipientEmails) {
            val recipientNameTextView = TextView(this)
            recipientNameTextView.text = recipientEmail
            recipientNameTextView.setWeight(0f)
            recipientNameTextView.setTextAppearance(R.style.recipientEmailTextStyle)

            binding.clRecipientEmail.addView(recipientNameTextView)
        }
    }

    /**
     * The row is touched only when the property setting allows floor selection. It is hidden
     * first, then shown again only if a floor name exists.
     */
    fun setVisitorFloor(floorName: String?) {
        val validateSettingPropertyData = dbHelper.validateSettingPropertyData
        if (validateSettingPropertyData != null && validateSettingPropertyData.allowVisitorFloorSelection) {
            binding.llFloor.gone()
            if (floorName != null) {
                binding.tvFloor.text = floorName
                binding.llFloor.visible()
            }
        }
    }

    // Suite selection only applies to the office build of the app
    fun setVisitorSuite(suiteName: String?) {
        // The build type comes from a string resource, and the suite row also needs the property's
        // visitorSuiteSelection to be present and enabled.
        if (resources.getString(R.string.rise_app_type) == "office") {
            val validateSettingPropertyData = dbHelper.validateSettingPropertyData
            if (validateSettingPropertyData != null) {
                val visitorSuiteSelection = validateSettingPropertyData.visitorSuiteSelection
                if (visitorSuiteSelection != null && visitorSuiteSelection.enabled) {
                    binding.llSuite.gone()
                    if (suiteName != null) {
                        binding.tvSuite.text = suiteName
                        binding.llSuite.visible()
                    }
                }
            }
        }
    }

    /**
     * Writes the status after the toolbar name with a leading space: green for a valid pass, red
     * when approval is needed.
     */
    fun validatePass(isValid: Boolean) {
        if (isValid) {
            binding.toolbar.tvStatus.text = " " + resources.getString(R.string.visitor_pass_valid)
            binding.toolbar.tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
        } else {
            binding.toolbar.tvStatus.text = " " + resources.getString(R.string.common_need_approval)
            binding.toolbar.tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.red))
        }
    }

    /**
     * Fetches contact fields and the last-modified date by guestId. A null guestId is sent as it
     * is.
     */
    fun getOtherDetails(guestId: String?) {
        showProgress()

        val request = GuestDetails2Request()
        val serverResidentAPI = App.appResidentComponent.getServerResidentAPI()
        request.guestId = guestId
        val call2 = serverResidentAPI.getGuestDetails2(request)
        ApiHelper.enqueueWithRetry(call2, object : OnCallbackListener<GuestDetails2Response> {
            override fun onResponse(response: GuestDetails2Response?) {
                hideProgress()
                if (response != null) {
                    // Only code 200 updates rows; any other code with a message shows an alert,
                    // whose OK closes the screen through ShowDialogAlertListener.
                    if (response.code != null && response.code == 200) {
                        if (response.result != null && response.result?.lastModified != null) {
                            // Replaces the date taken from the cached Guest in onCreate with the
                            // server's lastModified value.
                            binding.toolbar.tvDate.text = response.result?.lastModified?.let { TimeUtil.getDateFromLists(it) }
                        }

                        // Only the first secondary phone and the first secondary email are shown;
                        // any further entries are ignored.
                        if (response.result != null && !response.result?.secondaryPhoneNos.isNullOrEmpty()) {
                            binding.llPhoneSecond.visible()
                            binding.tvPhoneSecond.text = response.result?.secondaryPhoneNos?.get(0)
                        }

                        if (response.result != null && !response.result?.secondaryEmails.isNullOrEmpty()) {
                            binding.llEmailSecond.visible()
                            binding.tvEmailSecond.text = response.result?.secondaryEmails?.get(0)
                        }

                        // Unlike the secondary rows, the primary phone and email rows are hidden
                        // again when the value is null or empty.
                        if (!response.result?.phoneNo.isNullOrEmpty()) {
                            binding.llPhone.visible()
                            binding.tvPhone.text = response.result?.phoneNo
                        } else {
                            binding.llPhone.gone()
                        }

                        if (!response.result?.email.isNullOrEmpty()) {
                            binding.llEmail.visible()
                            binding.tvEmail.text = response.result?.email
                        } else {
                            binding.llEmail.gone()
                        }
                        hideProgress()
                    } else {
                        if (response.message != null) {
                            showDialogAlert(response.message.toString())
                        }
                    }
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<GuestDetails2Response>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Copies the pass validity dates into startDate and endDate unchanged, mutating the VisitInfo
     * that is then added to visitList.
     */
    fun setDate(visitInfo: VisitInfo) {
        visitInfo.startDate = visitInfo.passValidStartDate
        visitInfo.endDate = visitInfo.passValidEndDate
    }

    /**
     * The pattern is chosen per value by TimeUtil.isTimeIn24HourFormat on the raw time: "HH:mm"
     * when it is 24-hour, otherwise "hh:mm a". A null time leaves the matching display field as it
     * was.
     */
    fun setTime(visitInfo: VisitInfo) {
        if (visitInfo.passValidStartTime != null) {
            visitInfo.startTime = TimeUtil.getTimeWithoutServerTimezone(baseContext, visitInfo.passValidStartTime!!,
                if (TimeUtil.isTimeIn24HourFormat(visitInfo.passValidStartTime!!)) "HH:mm" else "hh:mm a"
            )
        }

        if (visitInfo.passValidEndTime != null) {
            visitInfo.endTime = TimeUtil.getTimeWithoutServerTimezone(baseContext, visitInfo.passValidEndTime!!,
                if (TimeUtil.isTimeIn24HourFormat(visitInfo.passValidEndTime!!)) "HH:mm" else "hh:mm a"
            )
        }
    }

    /**
     * Holds the activity directly and does not check the response code. Whatever scheduleId the
     * data carries, including null, becomes visitorId before getDetails runs.
     */
    internal class GetVisitorsBarcodeDetailsCallback(
        private val activity: VisitorsPreauthorizedDetailActivity
    ) : OnCallbackListener<GuestDetailsFromBarcodeResponse> {
        override fun onResponse(response: GuestDetailsFromBarcodeResponse?) {
            activity.hideProgress()
            if (response != null) {
                activity.guestDetailData = response.data
                activity.visitorId = activity.guestDetailData?.scheduleId
                activity.getDetails()
            } else {
                activity.handleError()
            }
        }

        override fun onFailure(call: Call<GuestDetailsFromBarcodeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
            activity.hideProgress()
            activity.displayErrorFromErrorModel(errorModel)
        }
    }

    /**
     * On OK: isDeleted true finishes with RESULT_OK and no extras. Otherwise a null text, or text
     * without "Error: Invalid Token", finishes with RESULT_OK and IS_PASS_DELETED set to
     * isPassDeleted. Text containing that marker calls handleError and keeps the screen open.
     */
    internal class ShowDialogAlertListener(
        private var isDeleted: Boolean,
        private val alertText: String?,
        private val activity: VisitorsPreauthorizedDetailActivity,
        private val isPassDeleted: Boolean
    ) : OnDialogClickListener {
        override fun onOkClick(alertDialog: AlertDialog?) {
            // A null dialog means none of the branches runs, so nothing is dismissed or finished.
            if (alertDialog != null) {
                alertDialog.dismiss()
                if ((alertText == null || !alertText.contains("Error: Invalid Token")) && !isDeleted) {
                    val intent = Intent()
                    intent.putExtra(BaseUtil.IS_PASS_DELETED, isPassDeleted)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else if (isDeleted) {
                    val intent = Intent()
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else {
                    activity.handleError()
                }
            }
        }
    }

    /**
     * Skips the dialog once the activity is finishing. Exceptions from building it are logged and
     * not rethrown.
     */
    fun showDialogAlert(alertText: String?, isDeleted: Boolean = false, isPassDeleted: Boolean = false) {
        try {
            if (!isFinishing) {
                Utils.showAlertDialog(
                    this, resources.getString(R.string.common_alert), alertText.toString(),
                    resources.getString(R.string.common_ok),
                    null,
                    ShowDialogAlertListener(isDeleted, alertText, this, isPassDeleted)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("VisitorsPreauthorizedDetailActivity - showDialogAlert - errMessage: " + e.message)
        }
    }

    /**
     * Sends the schedule id with flag set to needApprove. Any non-null response shows a fixed
     * success message; its content is not inspected.
     */
    fun validatingGuest(needApprove: Boolean) {
        showProgress()
        val request = ValidatingVisitorsRequest()
        request.loggedInUserId = dataManager.userId
        request.scheduleId = visitorId
        request.userTypeId = dataManager.userType
        request.flag = needApprove

        // The auth token is passed through toString, so the request always gets a string value.
        val call = serverAPI.validingGuest(App.dataManager?.authToken.toString(), request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ValidatingVisitorsResponse> {
            override fun onResponse(response: ValidatingVisitorsResponse?) {
                hideProgress()
                if (response != null) {
                    // Example: btnSendNoty passes true, so the message is the check-in notice
                    // formatted with the resident label. OK on it then finishes the screen with
                    // RESULT_OK and IS_PASS_DELETED false.
                    showDialogAlert(if (needApprove) String.format(resources.getString(R.string.visitor_notified_of_visitor_check_in), BaseUtil.getResidentString(this@VisitorsPreauthorizedDetailActivity)) else resources.getString(R.string.common_approval_request_message))
                } else {
                    handleError()
                }
            }

            override fun onFailure(call: Call<ValidatingVisitorsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
