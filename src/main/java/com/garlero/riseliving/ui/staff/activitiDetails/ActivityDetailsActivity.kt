/*
 * Shows one staff activity: it fills the header from a locally cached copy first, then, if there
 * is a connection and the user may access the service, loads the full details from the server and
 * fills the rest of the screen. onCreate runs the steps in a fixed order: inflate the layout, get
 * the dependencies, hide the content in initUi, set up the comments controller, show the cached
 * data, then start the network request. getDetails fills the views from the response, hands the
 * comments to CommentsControllerActivity and loads each image as a bitmap. Those bitmaps are
 * turned into the Uri list that the email button shares.
 */
package com.garlero.riseliving.ui.staff.activitiDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.ActivityActivityDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest
import com.garlero.riseliving.models.staff.details.ActivityDetailsResponse
import com.garlero.riseliving.models.staff.activity.AddActivityCommentRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.resident.helper.coments.CommentsControllerActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

import javax.inject.Inject

import retrofit2.Call

class ActivityDetailsActivity : BaseActivity() {
    /**
     * Although this is marked for injection, onCreate assigns it again from App.appComponent
     * before any use, as it does the two fields below.
     */
    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var activityDetailsRequest: ActivityDetailsRequest

    @Inject
    lateinit var addActivityCommentRequest: AddActivityCommentRequest

    /**
     * Created with the activity, but it is only usable after initController in onCreate. The
     * listener, getDetails and the permission and destroy callbacks all rely on that setup.
     */
    val commentsController = CommentsControllerActivity()

    /**
     * Filled later, one entry for each image bitmap that loads successfully. The email button
     * shares whatever entries exist when it is tapped, so it can send fewer images than the slider
     * shows.
     */
    val urisImages = arrayListOf<Uri>()
    lateinit var binding: ActivityActivityDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActivityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These must be set before initUi and getDetails, because getDetails reads serverAPI and
        // activityDetailsRequest.
        serverAPI = App.appComponent.getServerAPI()
        activityDetailsRequest = App.appComponent.getActivityDetailsRequest()
        addActivityCommentRequest = App.appComponent.getAddActivityComentRequest()

        // initUi hides the scroll view and toolbar. The cached-item block below makes them visible
        // again, or keeps them hidden if that lookup throws.
        initUi()

        // Hands the controller the progress bar, scroll view, comment input, send and camera
        // buttons, and chat list, together with the activity id from the "service_id" extra. It
        // keeps these for posting and showing comments.
        commentsController.initController(
            binding.progress,
            applicationContext,
            binding.neestedScroll,
            intent.getStringExtra("service_id"),
            supportFragmentManager,
            contentResolver,
            binding.comentLayout.etComment,
            binding.comentLayout.ivSend,
            binding.comentLayout.ivCamera,
            window,
            this,
            binding.rvChat,
            null
        )
        // Rebuilds the counter from the controller's current list after each new comment. For
        // example, 3 comments give "3 ", then the comment string, then Utils.processNumbers(3)
        // appended.
        commentsController.setListener(object : CommentsController.Listener {
            override fun onCommentAdded() {
                val commentNumberText =
                  commentsController.commentList.size.toString() + " " + resources.getString(R.string.common_comment) + Utils.processNumbers(
                    commentsController.commentList.size
                  )
                binding.tvComments.text =
                  commentNumberText
            }
        })
        // Looks up the cached ActivityItem by the same id. If the stored object is some other
        // type, the safe cast gives null, and each field below is then set through null-safe
        // calls.
        try {
            val activityItem: ActivityItem? =
                getDbHelper().getObjectById(
                    intent.getStringExtra("service_id"),
                    ActivityItem()
                ) as? ActivityItem
            binding.tvDescription.displayExpandableText(activityItem?.content)
            binding.tvUserName.text = activityItem?.createdBy?.getUserDisplayName()
            activityItem?.created?.let {
                binding.tvDate.text = TimeUtil.getDateFromLists(it)
            }
            ViewUtil.loadAvatarImage(
                activityItem?.createdBy?.getProfileImg(),
                activityItem?.createdBy?.getSymbolName().toString(),
                binding.ivAvatar,
                applicationContext,
                binding.progressBarAvatar
            )
            binding.neestedScroll.visible()
            binding.toolbar.visible()
        } catch (exception: IllegalStateException) {
            binding.neestedScroll.invisible()
            binding.toolbar.invisible()
        }
        // Without a connection only a toast appears, and any cached data stays on screen. With a
        // connection, access to either "actm" or "actl" is enough to load the details.
        if (checkConnection()) {
            if ((isServiceCategoryAccess(
                    "actm",
                    false
                )) || (isServiceCategoryAccess(
                    "actl",
                    false
                ))
            ) {
                // The "is_add_comment" extra, false when absent, is passed through to
                // setMessageListActivity once the comments arrive.
                getDetails(intent.getBooleanExtra("is_add_comment", false))
            } else {
                resources?.getString(R.string.common_no_service_access_permission)?.let { toast(it) }
                // Without access, the screen shows the permission message and closes itself, and
                // no request is made.
                onBackPressed()
            }
        } else {
            toast(resources.getString(R.string.common_enable_internet))
        }
        // Runs whatever the connection and permission checks decided.
        checkIsFromPush()
    }

    /**
     * Sets the starting state: content, toolbar and progress are hidden, and every optional row is
     * gone. getDetails then reveals only the rows that the response needs.
     */
    override fun initUi() {

        binding.tvActivityDetailUnit.text = BaseUtil.getUnitString(this)
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.neestedScroll.invisible()
        binding.toolbar.invisible()
        binding.progress.invisible()
        binding.llCategory.gone()
        binding.llUnit.gone()
        binding.llLocation.gone()
        binding.llUnsafe.gone()
        binding.llCorrective.gone()

        // Shares the activity title together with the loaded images
        binding.ivEmail.setOnClickListener {
            // Sends the trimmed title as the subject and urisImages as the attachment stream. The
            // chooser is given a null title.
            val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_SUBJECT, binding.tvTitle.text.toString().trim())
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisImages)
            }
            startActivity(Intent.createChooser(emailIntent, null))
        }
    }


    /**
     * Reads the id from the intent again, so a missing or empty "service_id" shows the not-found
     * snackbar and sends no request.
     */
    fun getDetails(isAddedNewPost: Boolean) {
        activityDetailsRequest.activityID = intent.getStringExtra("service_id")

        if (!activityDetailsRequest.activityID.isNullOrEmpty()) {

            // The progress bar stays visible until the callback hides it, on failure or on any
            // response.
            binding.progress.visible()

            ApiHelper.enqueueWithRetry(
                call = serverAPI.getActivityDetails(activityDetailsRequest),
                onCallbackListener = object : OnCallbackListener<ActivityDetailsResponse?> {
                    override fun onFailure(
                        call: Call<ActivityDetailsResponse?>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        // On failure only the progress bar is hidden and the error is shown. The
                        // content keeps whatever the cached data set.
                        hideProgress()
                        displayErrorFromErrorModel(errorModel)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResponse(response: ActivityDetailsResponse?) {
                        // Views are filled only for a non-null response with code 200. Any other
                        // response still reaches the mainLayout and progress lines at the end.
                        response?.also {
                            if (response.code == 200) {
                                binding.neestedScroll.visible()
                                binding.toolbar.visible()
                                // The count and its word come from the size of groupComments. For
                                // example, 2 gives "2 ", then the comment string, then
                                // Utils.processNumbers(2).
                                val commentsNumberInt = response.result?.groupComments?.size
                                val commentText =
                                  resources.getString(R.string.common_comment) + Utils.processNumbers(response.result?.groupComments?.size)
                                val commentNumberText =
                                  commentsNumberInt.toString() + " " + commentText
                                binding.tvComments.text = commentNumberText
                                // Loads the server comments into the controller. The flag passed
                                // in from onCreate goes along with them.
                                response.result?.groupComments?.let { groupComments ->
                                    commentsController.setMessageListActivity(
                                        groupComments,
                                        isAddedNewPost
                                    )
                                }
                                // Prepares the controller's request for posting new comments to
                                // this activity.
                                intent.getStringExtra("service_id")?.let {
                                    commentsController.initAddThreadRequest(it)
                                }
                                // The server values replace the name, date and avatar taken from
                                // the cache in onCreate.
                                binding.tvUserName.text =
                                    response.result?.createdBy?.userDisplayName.toString()
                                response.result?.created?.let { date ->
                                    binding.tvDate.text = TimeUtil.getDateFromLists(date)
                                }
                                response.result?.createdBy?.let { createdBy ->
                                    ViewUtil.loadAvatarImage(
                                        createdBy.profileImg,
                                        createdBy.symbolName,
                                        binding.ivAvatar,
                                        applicationContext,
                                        binding.progressBarAvatar
                                    )
                                }

                                // Formats the creation time with the pattern "EEE, MMM d, "
                                // followed by the time pattern from TimeUtil.getTimePostfix for
                                // this context.
                                response.result?.created?.let { created ->
                                    binding.tvDateActivity.text = TimeUtil.getDateByFormat(
                                        "EEE, MMM d, " + TimeUtil.getTimePostfix(
                                            applicationContext
                                        ),
                                        created,
                                        this@ActivityDetailsActivity
                                    )
                                }

                                binding.tvTitle.text = " " + response.result?.title
                                binding.tvDescription.displayExpandableText(response.result?.content)

                                // Type 1 shows the normal status in green. Type 2 shows the
                                // incident status in red and also fills and shows the unit,
                                // location and category rows. Any other value leaves tvStatus and
                                // those rows as initUi left them.
                                when (response.result?.type) {
                                    1 -> {
                                        binding.tvStatus.text =
                                          resources.getString(R.string.common_normal)
                                        binding.tvStatus.setTextColor(
                                            ContextCompat.getColor(
                                                this@ActivityDetailsActivity,
                                                R.color.green
                                            )
                                        )
                                    }

                                    2 -> {
                                        binding.tvStatus.text = " " + resources.getString(
                                            R.string.activity_incident
                                        )
                                        binding.tvStatus.setTextColor(
                                            ContextCompat.getColor(
                                                this@ActivityDetailsActivity,
                                                R.color.red
                                            )
                                        )
                                        // Unit and location are prefixed with a space, like the
                                        // title and the incident status.
                                        binding.tvUnit.text = " " + response.result?.unitNumber
                                        binding.tvLocation.text = " " + response.result?.location
                                        // Only categories 2, 3 and 4 set a category text. Other
                                        // values leave tvCategory unchanged, while the label below
                                        // is still set and the row shown.
                                        when (response.result?.category) {
                                            3 -> {
                                                binding.tvCategory.text =
                                                  resources.getString(R.string.activity_general_liability)
                                            }

                                            2 -> {
                                                binding.tvCategory.text =
                                                  resources.getString(R.string.activity_property_damage)
                                            }

                                            4 -> {
                                                binding.tvCategory.text =
                                                  resources.getString(R.string.activity_employee_sickness)
                                            }
                                        }
                                        binding.tvCategoryLabel.text =
                                          Utils.getStringLabelWithColon(
                                              this@ActivityDetailsActivity,
                                              R.string.common_category
                                          )

                                        binding.llCategory.visible()
                                        binding.llUnit.visible()
                                        binding.llLocation.visible()
                                    }
                                }

                                // This check sits outside the type switch. A category of 4 shows
                                // the unsafe-condition and corrective-action rows whatever the
                                // type is.
                                val categary = response.result
                                if (categary != null) {
                                    if ( categary.category==4){

                                        binding.llUnsafe.visible()
                                        binding.llCorrective.visible()

                                        binding.tvCorrectiveAction.text=response.result?.correctiveAction
                                        binding.tvUnsafe.text=response.result?.unsafeCondition
                                    }

                                }


                                // Collects the image URLs for the slider. With no images the pager
                                // is removed from the layout, and the indicator is not attached to
                                // it.
                                val images = arrayListOf<String?>()
                                response.result?.images?.forEach {
                                    images.add(it.url)
                                }
                                if (images.isEmpty()) {
                                    binding.vpImages.gone()
                                } else {
                                    // The slider gets the raw URL list. The bitmap loading below
                                    // adds baseUrl in front of each URL itself.
                                    val adapter =
                                      ImageSliderListAdapter(
                                          applicationContext,
                                          images,
                                          supportFragmentManager,
                                          false
                                      )
                                    binding.vpImages.adapter = adapter
                                    binding.indicator.setIndicatorViewPager(binding.vpImages)
                                }
                                // Loads each image as a bitmap sized by the dimen_200dp resource
                                // in both directions, with a watermark added. Only success is
                                // handled, so an image that fails to load adds nothing to
                                // urisImages.
                                response.result?.images?.forEach { image ->
                                    ImageLoader.loadBitmapWithListener(
                                        baseUrl + image.url,
                                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                        isWaterMarkAdded = true,
                                        object : OnBitmapLoadListener {
                                            override fun onBitmapSuccess(resource: Bitmap) {
                                                // ViewUtil.getImageUri turns the bitmap into a Uri
                                                // that the email intent can attach.
                                                urisImages.add(
                                                    ViewUtil.getImageUri(
                                                        applicationContext,
                                                        resource
                                                    )
                                                )
                                            }
                                        }
                                    )
                                }

                            }
                        }
                        // Runs for every response, including null and non-200 ones, so the main
                        // layout appears even when no details were filled.
                        binding.mainLayout.visible()
                        binding.progress.invisible()
                    }
                }
            )
        } else {
            displayErrorSnackBarWithDismiss(resources.getString(R.string.common_content_not_found))
        }
    }

    override fun onDestroy() {
        // Removes the controller's keyboard listeners before the activity is torn down.
        commentsController.removeKeyboardListeners()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the incoming Array<out String> into a new Array<String> for the
        // controller. The controller then handles the permission results for the comment features,
        // such as its camera button.
        commentsController.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Logs the staff activity details screen view each time the screen resumes, not only on
        // first creation.
        sendFirebaseAnalyticsScreenView(
            getAnalyticsNames().staffActivityDetails
        )
    }
}
