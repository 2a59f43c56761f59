/*
 * Shows the details of a visitor notification to either a resident or a staff user, and lets a
 * resident approve or decline the visitor's entry. onCreate first fills the header from the
 * notification stored in the local db, then sets up the comment thread and starts a network load
 * of the service details. setDetails fills the views from that response and records guestId and
 * kioskId, which confirmGuestEntryByResident later sends. So approve or decline only carries those
 * ids after a successful load. For approved visitors, staff users with the lift setting enabled
 * also see a lift code, which they can fetch or regenerate.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsDetails

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorsDetailsResidentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.staff.visitors.GetLiftCodeResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import retrofit2.Call
import timber.log.Timber
import javax.inject.Inject

class VisitorsDetailsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view access; every method reads views through it, so none of
     * them may run before the inflate call.
     */
    private lateinit var binding: ActivityVisitorsDetailsResidentBinding

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    /**
     * Owns the chat list, comment input, send and camera buttons, and keyboard listeners;
     * initialised in onCreate and its listeners removed in onDestroy.
     */
    private val commentsController = CommentsController()

    /**
     * Filled from the service details in setDetails and empty until then; an empty value makes the
     * confirm request a manual entry.
     */
    private var guestId = ""
    /**
     * Set only when the service's user has userTypeId 3 or 7; for any other type it keeps its
     * previous value, empty by default.
     */
    private var kioskId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVisitorsDetailsResidentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Overwrites the injected field with the resident component's API; only
        // confirmGuestEntryByResident reads this field.
        serverAPIResident = App.appResidentComponent.serverResidentAPI

        initUi()

        // Fills the header from the notification cached under the "service_id" extra so something
        // shows before the network reply; residents and staff have different stored item types.
        try {
            if (dataManager.isResident) {
                // as? gives null when the stored object is not a resident item, and the header
                // then waits for setDetails.
                val notificationItem = dbHelper.getObjectById(intent.getStringExtra("service_id"), NotificationsResidentItem())
                        as? NotificationsResidentItem

                if (notificationItem != null) {
                    binding.tvDescription.text = notificationItem.message ?: ""
                    notificationItem.usersId?.userDisplayName?.let { name ->
                        binding.toolbar.tvUserName.text = name
                    }
                    setCreatedDate(notificationItem.created)
                    notificationItem.usersId?.profileImg?.let { imgName ->
                        val symbolName = notificationItem.usersId?.symbolName
                        ViewUtil.loadAvatarImage(imgName, symbolName, binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
                    }
                }
            } else {
                val notificationItem = dbHelper.getObjectById(intent.getStringExtra("service_id"), NotificationsStaffItem())
                        as? NotificationsStaffItem

                if (notificationItem != null) {
                    binding.tvDescription.text = notificationItem.message ?: ""
                    notificationItem.usersId?.userDisplayName?.let { name ->
                        binding.toolbar.tvUserName.text = name
                    }
                    setCreatedDate(notificationItem.created)
                    notificationItem.usersId?.profileImg?.let { imgName ->
                        val symbolName = notificationItem.usersId?.symbolName
                        ViewUtil.loadAvatarImage(imgName, symbolName, binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
                    }
                }
            }
        } catch (ex: IllegalStateException) {
            binding.neestedScroll.invisible()
            binding.toolbar.clToolBar.invisible()
        }

        commentsController.initController(
            binding.progressBar,
            applicationContext,
            binding.neestedScroll,
            intent.getStringExtra("service_id"),
            supportFragmentManager,
            contentResolver,
            binding.commentLayout.etComment,
            binding.commentLayout.ivSend,
            binding.commentLayout.ivCamera,
            window,
            this, binding.rvChat,
            null)

        // Rebuilds the count label from commentList size, e.g. 2 gives "2 ", the common_comment
        // string and the suffix from Utils.processNumbers(2).
        commentsController.setListener(object : CommentsController.Listener {
            override fun onCommentAdded() {
                val commentsTitle = "${commentsController.commentList.size} ${resources.getString(R.string.common_comment)}${Utils.processNumbers(commentsController.commentList.size)}"
                binding.tvComentsLikes.text = commentsTitle
            }
        })

        // Placed after initController because the loaded thread data is handed to the controller's
        // setMessageList.
        onContentLoadStart()

        checkIsFromPush()
    }

    override fun onResume() {
        super.onResume()

        // The screen-view name sent to analytics depends on whether the user is a resident or
        // staff.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentVisitorDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitorDetails)
        }
    }

    override fun initUi() {
        binding.toolbar.ivBack.setOnClickListener { onBackPressed() }

        // Approve and decline send the same request with opposite statuses; setDetails decides
        // whether these buttons are visible.
        binding.btnApprove.setOnClickListener {
            confirmGuestEntryByResident(true)
        }

        binding.btnDecline.setOnClickListener {
            confirmGuestEntryByResident(false)
        }

        // A tap asks the server to generate a new lift code rather than read the current one.
        binding.llRefreshLiftCode.setOnClickListener {
            liftCodeAPICall(true)
        }

        // The progress bar stays visible until onContentLoadEnd, hideLoader or a finished load
        // hides it.
        binding.progressBar.visible()
    }

    /**
     * Formats the date as weekday, month abbreviation, day, year and 12-hour time with AM/PM; a
     * null date sets the label to null, clearing it.
     */
    private fun setCreatedDate(date: String?) {
        val createdDate = date?.let {
            TimeUtil.convertFormatToFormatWithTimezone(outputFormat = "EEE MMM d, yyyy hh:mm a", date = it)
        }
        binding.toolbar.tvDate.text = createdDate
    }

    private fun confirmGuestEntryByResident(confirmStatus: Boolean) {
        showProgress()

        // The service id comes from the "service_id" extra and the user id from dataManager;
        // guestId and kioskId are whatever setDetails last stored.
        val request = ConfirmGuestEntryByResidentRequest().apply {
            this.confirmStatus = confirmStatus
            this.guestId = this@VisitorsDetailsActivity.guestId
            this.kiosId = this@VisitorsDetailsActivity.kioskId
            this.serviceId = intent.getStringExtra("service_id")
            this.loggedInUserId = dataManager.userId
            // Entries without a guest id are confirmed as manual entries
            if (this@VisitorsDetailsActivity.guestId.isEmpty()) this.manualEntry = true
        }

        // The reply goes to VisitorsDetailsActivityConfirmGuestEntryListener, which is given this
        // activity.
        val call = serverAPIResident.confirmGuestEntryByResident(request)

        ApiHelper.enqueueWithRetry(call, VisitorsDetailsActivityConfirmGuestEntryListener(this))
    }

    /**
     * isAddedNewPost is only passed through to the comment controller's setMessageList.
     */
    private fun getDetails(isAddedNewPost: Boolean) {
        // Without access to the "bgfd" service category the screen closes instead of loading.
        if (isServiceCategoryAccess("bgfd")) {
            binding.progressBar.visible()

            // Without a "service_id" extra no request is made.
            intent.getStringExtra("service_id")?.let {
                // On success the views are filled first, then the thread goes to the comment
                // controller, then progress is hidden; a failure goes to handleError.
                BaseServerDataHelper.getServiceDetails(applicationContext, it, this, object : BaseServerDataHelper.ListenerServiceDetails {
                    override fun onServiceDetailsLoadFinish(responseServiceDetails: ServiceDetailsResponse?) {
                        setDetails(responseServiceDetails)
                        commentsController.setMessageList(responseServiceDetails?.threadData, isAddedNewPost)
                        hideProgress()
                    }

                    override fun onServiceDetailsLoadFail() {
                        handleError()
                    }
                })
            }

            hideProgress()
        } else {
            onBackPressed()
        }
    }

    /**
     * isRefreshCode picks generateLiftCode over getLiftCode; both calls use App.serverResidentAPI
     * rather than the serverAPIResident field.
     */
    private fun liftCodeAPICall(isRefreshCode: Boolean) {
        val call: Call<GetLiftCodeResponse> = if (isRefreshCode) {
            App.serverResidentAPI.generateLiftCode(intent.getStringExtra("service_id"))
        } else {
            App.serverResidentAPI.getLiftCode(intent.getStringExtra("service_id"))
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLiftCodeResponse> {
            override fun onResponse(response: GetLiftCodeResponse?) {
                // A null response leaves the labels as they are; a result shows the code and
                // offers regenerating, no result offers generating. The loader is hidden in every
                // case, failure included.
                response?.let {
                    if (response.result != null) {
                        binding.tvLiftCode.text = response.result?.code.toString()
                        binding.tvLiftCode.visible()
                        binding.tvGenerateLiftCode.text =
                            resources.getString(R.string.visitor_regenerate_lift_code)
                    }else {
                        binding.tvGenerateLiftCode.text =
                            resources.getString(R.string.visitor_generate_lift_code)
                    }
                }
                hideLoader()
            }

            override fun onFailure(call: Call<GetLiftCodeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideLoader()
            }
        })
    }

    /**
     * Runs on each successful load, including the reload after the alert dialog, so every view it
     * touches is reset from the response.
     */
    private fun setDetails(responseServiceDetails: ServiceDetailsResponse?) {
        binding.neestedScroll.visible()
        binding.toolbar.clToolBar.visible()
        hideLoader()
        binding.tvDescription.text = responseServiceDetails?.serviceData?.message ?: ""

        binding.tvComentsLikes.visible()
        // The plural form is chosen by the thread size; a missing thread counts as 0 for both the
        // form and the number shown.
        binding.tvComentsLikes.text = resources.getQuantityString(
                R.plurals.common_comment_count,
                responseServiceDetails?.threadData?.size ?: 0,
                responseServiceDetails?.threadData?.size ?: 0
        )

        // guestId is replaced only when the response has one, so a missing id keeps the earlier
        // value.
        responseServiceDetails?.serviceData?.guestId?.let {
            guestId = it
        }

        responseServiceDetails?.serviceData?.usersId?.let {
            it.id?.let { id ->
                when (it.userTypeId) {
                    3, 7 -> kioskId = id
                }
            }
        }

        responseServiceDetails?.serviceData?.usersId?.userDisplayName?.let { name ->
            binding.toolbar.tvUserName.text = name
        }
        setCreatedDate(responseServiceDetails?.serviceData?.created)

        val avatarImg = responseServiceDetails?.serviceData?.usersId?.profileImg
        val symbolName = responseServiceDetails?.serviceData?.usersId?.symbolName
        ViewUtil.loadAvatarImage(avatarImg, symbolName, binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
        ViewUtil.showImagesInViewPager(binding.vpImages, binding.indicator, responseServiceDetails?.serviceData?.images, applicationContext, supportFragmentManager)

        // Cleared first so repeated loads do not add the guest names twice.
        binding.guestCont.removeAllViews()

        // Each guest name becomes a grey TextView with 10 dp top and bottom margins; without a
        // name list the container is hidden.
        if(responseServiceDetails?.serviceData?.guestNames != null) {
            responseServiceDetails.serviceData?.guestNames?.let { guestNameList ->
                for (guestName in guestNameList) {
                    val guestBookName = TextView(applicationContext).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = ViewUtil.dpToPx(10, applicationContext)
                            bottomMargin = ViewUtil.dpToPx(10, applicationContext)
                        }
                        setTextColor(ContextCompat.getColor(applicationContext, R.color.grey))
                        text = guestName
                    }
                    binding.guestCont.addView(guestBookName)
                }
            }
        } else  binding.guestCont.gone()


        // Only residents see approve and decline, and only while the visit is not yet confirmed
        // and the pass is not valid; a null flag compares unequal to false, so it hides the
        // buttons.
        if (responseServiceDetails?.serviceData?.isConfirmByResident == false &&
            responseServiceDetails.serviceData?.validPass == false && dataManager.isResident) {
            binding.llButtons.visible()
        } else {
            binding.llButtons.gone()
        }
        // When the visitor is not approved the lift views keep their current visibility; otherwise
        // staff with the lift setting see them and the existing code is fetched when online.
        if (responseServiceDetails?.serviceData?.isVisitorApproved == true && responseServiceDetails?.serviceData?.isVisitorApproved == true){
            if(!dataManager.isResident && dataManager.isLiftEnableSetting == true) {
                binding.llLiftCode.visible()
                binding.llRefreshLiftCode.visible()
                if(checkConnection())liftCodeAPICall(false)
            } else {
                binding.llLiftCode.gone()
                binding.llRefreshLiftCode.gone()
            }
        }
    }

    /**
     * Called once from onCreate; offline, no load happens and only the progress bar is hidden. The
     * "is_add_comment" extra defaults to false.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            getDetails(intent.getBooleanExtra("is_add_comment", false))
        } else {
            onContentLoadEnd()
        }
    }

    override fun onDestroy() {
        // Detaches the controller's keyboard listeners before the activity is torn down.
        commentsController.removeKeyboardListeners()
        super.onDestroy()
    }

    override fun onContentLoadEnd() {
        binding.progressBar.gone()
    }

    /**
     * Pressing OK reloads the details without the new-post flag; any exception while showing the
     * dialog is logged and swallowed.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        try {
            Utils.showAlertDialog(
                    this,
                    title,
                    alertText.toString(),
                    resources.getString(R.string.common_ok),
                    null,
                    {
                        getDetails(false)
                    },
                    null,
                    false,
                    false
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("VisitorsDetailsActivity - showDialogAlert - errMessage: ${ex.message}")
        }
    }

    /**
     * Uses invisible, which keeps the bar's layout space, while onContentLoadEnd uses gone.
     */
    private fun hideLoader() {
        binding.progressBar.invisible()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so the comment controller can act on the permissions it requested.
        commentsController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
