/*
 * Shows one valet service request to staff, with its header, description, unit, comment thread and
 * a picked-up button. onCreate first fills the header from the locally stored
 * NotificationsStaffItem keyed by the "service_id" extra. When a connection exists, getDetails
 * then overwrites it with server data. CommentsController owns the chat list and input views, and
 * the activity only keeps the comment-count label current. MarkAsPickedUpCallback reaches back
 * through the public binding, setResult and updateStatusInDb.
 */
package com.garlero.riseliving.ui.staff.valetDetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityValetDetailsBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.ValetDetailsRequest
import com.garlero.riseliving.models.staff.details.ValetDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import javax.inject.Inject

import retrofit2.Call

class ValetDetailsActivity : BaseActivity() {

    /**
     * Both injected fields are reassigned from App.appComponent in onCreate, so those getters
     * supply the values actually used.
     */
    @Inject lateinit var serverAPI: ServerAPI
    @Inject lateinit var valetDetailsRequest: ValetDetailsRequest

    /**
     * Set in onCreate before anything else touches it; MarkAsPickedUpCallback reads the progress
     * bar and picked-up button through it.
     */
    lateinit var binding: ActivityValetDetailsBinding

    /**
     * Created with the activity but only usable after initController in onCreate hands it the
     * views, window and service id.
     */
    val commentsController = CommentsController()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValetDetailsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        serverAPI = App.appComponent.getServerAPI()
        valetDetailsRequest = App.appComponent.getValetDetailsRequest()

        initUi()

        commentsController.apply {
            initController(
                binding.progressBar,
                applicationContext,
                binding.nestedScroll,
                intent.getStringExtra("service_id"),
                this@ValetDetailsActivity.supportFragmentManager,
                this@ValetDetailsActivity.contentResolver,
                binding.commentLayout.etComment,
                binding.commentLayout.ivSend,
                binding.commentLayout.ivCamera,
                window,
                this@ValetDetailsActivity,
                binding.rvChat,
                null
            )
            setListener(object : CommentsController.Listener {
                override fun onCommentAdded() {
                    // The count is followed by a space, the comment string and the suffix
                    // Utils.processNumbers returns for that count. For example, 3 comments give "3
                    // " plus the resource text plus that suffix.
                    binding.tvCommentsNumberValet.text = "${commentsController.commentList.size} ${resources.getString(R.string.common_comment)}${Utils.processNumbers(commentsController.commentList.size)}"
                }
            })

            // Sets the category id on the controller's thread request only when that request is
            // non-null.
            addThreadRequest?.servicesCategoryId = "5629c4de3949c780667d5c5e"
        }

        // Any exception while reading the cached item is printed and ignored, so the server fetch
        // below still runs.
        try {
            // A result that is not a NotificationsStaffItem is skipped by the safe cast, leaving
            // the header empty until server data arrives.
            val obj = dbHelper.getObjectById(intent.getStringExtra("service_id"), NotificationsStaffItem())
            (obj as? NotificationsStaffItem)?.let {
                binding.tvInfo.displayExpandableText(it.message)
                it.usersId?.userDisplayName?.let { userName ->
                    binding.toolbar.tvUserName.text = userName
                }
                it.created?.let { date ->
                    binding.toolbar.tvDate.text =
                        TimeUtil.getDateFromLists(date)
                }
                ViewUtil.loadAvatarImage(it.usersId?.profileImg, it.usersId?.symbolName.toString(), binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
                setLoadingProgressDialog(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a connection the main layout is hidden and a toast shown. No retry is scheduled
        // here.
        if (checkConnection()) {
            getDetails(intent.getBooleanExtra("is_add_comment", false))
        } else {
            binding.mainLayout.invisible()
            toast(getString(R.string.common_enable_internet))
        }
        checkIsFromPush()
    }

    override fun initUi() {
        binding.tvValetUnitLabel.text = BaseUtil.getUnitString(this)
        binding.toolbar.ivBack.setOnClickListener(BackClickListener(this))
        binding.btnPickedUp.setOnClickListener(PickedUpClickListener(this))
    }

    /**
     * Fetches details and the comment thread for the current service id and refreshes the header,
     * body, unit and comment list. isAddedNewPost is only forwarded to
     * CommentsController.setMessageList. Without access for the "cl" category the screen closes
     * via onBackPressed instead.
     */
    fun getDetails(isAddedNewPost: Boolean) {
        if (isServiceCategoryAccess("cl")) {
            showProgressBar(true)
            // A missing extra keeps whatever serviceId the injected request already holds.
            intent.getStringExtra("service_id")?.let { valetDetailsRequest.serviceId = it }
            ApiHelper.enqueueWithRetry(serverAPI.getDetailsValets(valetDetailsRequest), object :
                OnCallbackListener<ValetDetailsResponse> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(response: ValetDetailsResponse?) {
                    response?.let {
                        // A null body or any non-200 code changes no views, but the spinner is
                        // still hidden below.
                        if (it.code != null && it.code == 200) {
                            it.threadData?.let { list ->
                                commentsController.setMessageList(list, isAddedNewPost)
                                binding.tvCommentsNumberValet.text = "${list.size} ${resources.getString(R.string.common_comment)}${Utils.processNumbers(list.size)}"
                            }
                            if (it.serviceData != null) {
                                it.serviceData?.created?.let { s -> binding.toolbar.tvDate.text = TimeUtil.getDateFromLists(s) }
                                // The staff message wins when non-empty. A null or "" staffMessage
                                // falls back to the general message.
                                binding.tvInfo.displayExpandableText(if (it.serviceData?.staffMessage?.isNotEmpty() == true) it.serviceData?.staffMessage else it.serviceData?.message)
                                // orEmpty clears the cached name when the server gives none,
                                // instead of leaving the earlier value.
                                binding.toolbar.tvUserName.text = it.serviceData?.usersId?.userDisplayName.orEmpty()
                                ViewUtil.loadAvatarImage(it.serviceData?.usersId?.profileImg, it.serviceData?.usersId?.symbolName.toString(), binding.toolbar.ivAvatar, applicationContext, binding.toolbar.progressBarAvatar)
                                binding.tvValetID.text = it.serviceData?.serviceNumber
                                binding.tvUnit.text = it.serviceData?.unitsId?.unitNumber
                            }

                            // Shown only when isSigned is explicitly false and nobody cancelled. A
                            // null isSigned keeps the button hidden. This method never hides it;
                            // MarkAsPickedUpCallback does.
                            if (it.serviceData?.isSigned == false && it.serviceData?.cancelledBy == null) binding.btnPickedUp.visible()
                        }
                    }
                    // Also brings back the comment input and main container that
                    // showProgressBar(true) hid.
                    showProgressBar(false)
                }

                override fun onFailure(call: Call<ValetDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    showProgressBar(false)
                }
            })
        } else onBackPressed()
    }

    /**
     * Marks the cached item signed so local data agrees with the server after a successful pickup.
     */
    fun updateStatusInDb() {
        val item = dbHelper.getObjectById(intent.getStringExtra("service_id"), NotificationsStaffItem()) as? NotificationsStaffItem
        item?.isSigned = true
        dbHelper.saveObjectToDB(item)
    }

    /**
     * Forwarded so permission requests started by the comments controller receive their results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        commentsController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffValetDetails)
    }

    /**
     * While loading, the comment input and main container are INVISIBLE, not gone, so they keep
     * their layout space. Both return when loading ends.
     */
    fun showProgressBar(isShow: Boolean) {
        binding.run {
            if (isShow) {
                progressBar.visible()
                clCommentLayout.invisible()
                mainCont.invisible()
            } else {
                progressBar.invisible()
                clCommentLayout.visible()
                mainCont.visible()
            }
        }
    }

    /**
     * Keyboard listeners are removed before super.onDestroy so nothing stays registered past the
     * activity's teardown.
     */
    override fun onDestroy() {
        commentsController.removeKeyboardListeners()
        super.onDestroy()
    }
}
