/*
 * Runs an incoming visitor video call from a kiosk. It shows over the lock screen, joins a Twilio
 * room through TwilioHelper, and lets the resident accept, decline, end or approve entry. Button
 * clicks lead to confirmGuestEntryByResident, which sends the decision to the server. A 200
 * response notifies CallNotificationHandler and may close the screen through finishActivity.
 * TwilioHelper calls back into onConnected, onDisconnected and the attach methods. Three flags,
 * isCallAccepted, isCallConnected and isDisconnectedSelf, are shared by these paths and decide how
 * the screen closes. A 46-second timer and finishTaskFromRecentList deal with unanswered calls and
 * with leaving the recent-apps list.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCallBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentRequest
import com.garlero.riseliving.models.resident.visitors.ConfirmGuestEntryByResidentResponse
import com.garlero.riseliving.models.resident.visitors.ViewedByRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.ExitAndRemoveFromRecentAppsDummyActivity
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.TwilioHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils.VideoCallSoundHelper
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.Room

import retrofit2.Call

import timber.log.Timber

import tvi.webrtc.RendererCommon

class CallActivity : BaseActivity(), VideoCallsContract.IView {
    lateinit var binding: ActivityCallBinding
    /**
     * Set to true only by the accept button. cancelCall and the timeout runnable read it so that a
     * call the resident has answered is not torn down, and isCallAccepted() exposes it to the
     * helper.
     */
    private var isCallAccepted: Boolean = false
    /**
     * Set in onConnected. While it is true, a successful confirm response does not call
     * finishActivity.
     */
    private var isCallConnected: Boolean = false
    /**
     * The ongoing-call notification, created in onConnected with the last argument true.
     */
    private var notification: NotificationHelper? = null
    /**
     * The ringing notification created in onCreate with the last argument false. stopRing,
     * onConnected and onDestroy remove it.
     */
    private var notificationPlayer: NotificationHelper? = null
    /**
     * Set only by the end-call button. It makes finishActivity show the call-over message instead
     * of the "disconnected" text.
     */
    private var isDisconnectedSelf: Boolean = false
    private val helper = TwilioHelper(this, this)
    /**
     * Stays "Guest" unless initUi finds a non-empty guest_name extra. It is used in both
     * notifications and in the disconnect message.
     */
    var userName: String = "Guest"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setShowWhenLocked, setTurnScreenOn and requestDismissKeyguard exist from API 27. Older
        // devices get the same effect from the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }

        val twilioRoomName = intent?.getStringExtra("room_name")
        val guestName = intent?.getStringExtra("guest_name")

        Timber.d("CallActivity - onCreate - roomName: $twilioRoomName, guestName: $guestName")

        CallNotificationHandler.getInstance(this@CallActivity).endCallNotification()
        initUi()

        // Accepting only swaps the incoming-call panel for the call controls. No server request is
        // sent until approve, decline or end.
        binding.btnCallAccept.setOnClickListener {
            isCallAccepted = true
            binding.llIncomingCall.gone()

            binding.llCallControls.visible()
            binding.llCallAccept.gone()
        }
        // Declining reports false to the server without disconnecting the room here.
        binding.btnCallDecline.setOnClickListener {
            VideoCallSoundHelper(applicationContext).playSound(R.raw.end_call_tone, 0f, 0f)
            confirmGuestEntryByResident(false)
        }
        // The selected state is flipped first, and the new value is handed to the helper. View and
        // helper stay in step only while every change goes through these listeners.
        binding.btnVideo.setOnClickListener {
            binding.btnVideo.isSelected = !binding.btnVideo.isSelected
            helper.toggleLocalVideo(binding.btnVideo.isSelected)
        }
        binding.btnVolume.setOnClickListener {
            binding.btnVolume.isSelected = !binding.btnVolume.isSelected
            helper.toggleSpeaker(binding.btnVolume.isSelected)
        }
        binding.btnMicrophone.setOnClickListener {
            binding.btnMicrophone.isSelected = !binding.btnMicrophone.isSelected
            helper.toggleMic(binding.btnMicrophone.isSelected)
        }
        binding.btnCallEnd.setOnClickListener {
            VideoCallSoundHelper(applicationContext).playSound(R.raw.end_call_tone, 0f, 0f)
            isDisconnectedSelf = true
            endCall()
        }
        binding.btnApprove.setOnClickListener {
            VideoCallSoundHelper(applicationContext).playSound(R.raw.approve_tone, 0f, 0f)
            // With the call in progress, the room is disconnected first. The request with true is
            // then sent right after it.
            if (binding.llCallControls.isVisible) helper.disconnect()
            confirmGuestEntryByResident(true)
        }
        // Tapping the video area toggles the overlay. The spinner container comes back only if the
        // spinner itself is still visible, which means an approval request is pending.
        binding.clVideoCallMain.setOnClickListener {
            if (binding.llCallControls.isVisible) {
                binding.videoBottomSheet.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.transparent,
                    ),
                )
                binding.llInfoHeader.gone()
                binding.llCallControls.gone()
                binding.tvGrantAccess.gone()
                binding.clPBLottieView.gone()
                binding.llInfoHeader.gone()
            } else {
                binding.videoBottomSheet.setBackgroundResource(R.drawable.gradient_semi_transparent)
                binding.llCallControls.visible()
                binding.tvGrantAccess.visible()
                binding.llInfoHeader.visible()
                if (binding.pbLottieView.isVisible) binding.clPBLottieView.visible()
            }
        }
        // The helper is initialised before connecting. The token and room name come from the
        // launch intent, and onRequestPermissionsResult repeats the same connect once permission
        // is granted.
        helper.initializeTwilioHelper()
        helper.connectToRoom(intent?.getStringExtra("twilio_access_token"), twilioRoomName)

        // The ringing notification is removed one second after the screen opens.
        Handler(Looper.getMainLooper()).postDelayed({ stopRing() }, 1000)

        // The id is the current time in milliseconds cut to an Int, so each notification created
        // this way gets a different id, which may also be negative.
        notificationPlayer = NotificationHelper().also {
            it.createCallNotification(
                this,
                System.currentTimeMillis().toInt(),
                userName,
                getString(R.string.visitor_ongoing_call),
                Intent(this, CallActivity::class.java),
                false,
            )
        }

        // Ends the call if it is still unanswered after the timeout
        callHandler.removeCallbacks(callRunnableCode)
        callHandler.postDelayed(callRunnableCode, callTimeout)

        // Records that this user saw the call. The outcome is ignored.
        addViewedBy()
    }

    // region initUi
    override fun initUi() {
        super.initUi()
        // region Approve Button Ui
        val approveBtnLayoutDrawable = binding.btnApprove.background as GradientDrawable
        // mutate gives this view its own drawable state, so the stroke and fill below do not
        // change other views that share the same resource.
        approveBtnLayoutDrawable.mutate()
        approveBtnLayoutDrawable.setStroke(
            resources.getDimensionPixelSize(R.dimen.dimen_1dp),
            ContextCompat.getColor(this, R.color.white),
        ) // Stroke with 1dp and white color
        approveBtnLayoutDrawable.setColor(
            ContextCompat.getColor(this, R.color.black_transparent),
        ) // Black transparent fill color
        // endregion

        intent.takeIf { it.hasExtra("guest_name") }?.let {
            // The name is applied and its row shown only when guest_name exists and is non-empty.
            // Otherwise userName stays "Guest" and the row keeps its layout visibility.
            intent.getStringExtra("guest_name")?.takeIf { userName ->
                userName.isNotEmpty()
            }?.let {
                intent.getStringExtra("guest_name")?.let { name -> userName = name }
                binding.llUserName.visible()
                binding.tvUserName.text = userName
            }
        }
    }
    // endregion

    fun cancelCall(twilioRoomName: String?) {
        // Acts only for this activity's own room and only before the call is accepted. A different
        // room name, or an accepted call, is ignored.
        if (twilioRoomName == intent.getStringExtra("room_name")) {
            if (!isCallAccepted) {
                helper.disconnect()
                finishTaskFromRecentList()
            }
        }
    }

    override fun isCallAccepted(): Boolean = isCallAccepted

    /**
     * Replaces the ringing notification with an ongoing-call one and hides the "connecting" text.
     */
    override fun onConnected(room: Room?) {
        isCallConnected = true
        binding.tvConnectingCall.gone()
        notificationPlayer?.removeCallNotification(this)
        notification = NotificationHelper().also {
            it.createCallNotification(
                this,
                (System.currentTimeMillis()).toInt(),
                userName,
                getString(R.string.visitor_ongoing_call),
                Intent(this@CallActivity, CallActivity::class.java),
                true,
            )
        }
    }

    /**
     * A non-null title is shown as a toast before closing. A null title lets finishActivity choose
     * the message from the screen's state.
     */
    override fun onDisconnected(title: String?) {
        stopRing()
        VideoCallSoundHelper(this).playSound(R.raw.end_call_tone)
        notification?.removeCallNotification(this)
        if (title != null) {
            showCallEndMessage(title)
        } else {
            finishActivity()
        }
    }

    override fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack) {
        // The resident's own preview is mirrored. applyZOrder(true) draws it above the remote
        // video.
        binding.videoViewResident.setMirror(true)
        localVideoTrack.addSink(binding.videoViewResident)
        binding.videoViewResident.applyZOrder(true)
    }

    override fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack) {
        binding.videoViewDelivery.setMirror(true)
        remoteVideoTrack.addSink(binding.videoViewDelivery)
        // The first remote frame hides the spinner, name and header. This runs on the UI thread
        // because it changes views.
        binding.videoViewDelivery.setListener(object : RendererCommon.RendererEvents {
            override fun onFirstFrameRendered() = runOnUiThread {
                binding.pbLottieView.gone()
                binding.llUserName.gone()
                binding.llInfoHeader.gone()
            }

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
            }
        })
    }

    fun stopRing() {
        notificationPlayer?.removeCallNotification(this)
    }

    /**
     * Disconnects the room first, then reports the call as not confirmed.
     */
    fun endCall() {
        helper.disconnect()
        confirmGuestEntryByResident(false)
    }

    fun showCallEndMessage(messageText: String) {
        // The isFinishing check stops a second toast and a second finish when several close paths
        // run.
        if (!isFinishing) {
            Toast.makeText(this, messageText, Toast.LENGTH_SHORT).show()
            finishTaskFromRecentList()
        }
    }

    /**
     * Picks the closing message in order. A visible spinner means approval was pending, so the
     * approve text gets a white done icon and "call over" is shown. A self-ended call also shows
     * "call over". If the participant is still present, the screen closes silently. Otherwise the
     * message is userName, a space, then the disconnected text, for example "Guest " followed by
     * that text.
     */
    fun finishActivity() {
        Timber.d("CallActivity, finishActivity")
        if (binding.pbLottieView.isVisible) {
            binding.pbLottieView.gone()
            binding.pbLottieView.cancelAnimation()
            val resourceId = R.drawable.vector_done_icon
            val doneCompoundDrawable = ContextCompat.getDrawable(this, resourceId)
            doneCompoundDrawable?.mutate()
            doneCompoundDrawable?.let {
                // BlendModeColorFilter needs API 29. Older versions use the equivalent PorterDuff
                // filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    it.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(this, R.color.white),
                        BlendMode.SRC_ATOP,
                    )
                } else {
                    it.colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.SRC_ATOP,
                    )
                }
            }
            binding.tvGrantAccess.setCompoundDrawablesWithIntrinsicBounds(doneCompoundDrawable, null, null, null)
            binding.tvGrantAccess.visible()
            getString(R.string.visitor_call_over).let { showCallEndMessage(it) }
        } else if (isDisconnectedSelf) {
            getString(R.string.visitor_call_over).let { showCallEndMessage(it) }
        } else if (helper.isParticipantStillHere()) {
            finishTaskFromRecentList()
        } else {
            showCallEndMessage(
                getString(R.string.visitor_call_disconnected).let { userName.plus(" $it") },
            )
        }
    }

    /**
     * Sends the logged-in user id and the service_id extra, and retries through ApiHelper.
     */
    private fun addViewedBy() {
        val request = ViewedByRequest().apply {
            usersId = dataManager.userId
            idToUpdate = intent.getStringExtra("service_id")
        }
        val call = App.serverResidentAPI.addViewedBy(request)

        // The result of marking the call as viewed is not used
        fun <T> ignoringListener(): OnCallbackListener<T> = object : OnCallbackListener<T> {
            override fun onFailure(call: Call<T>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
            }

            override fun onResponse(response: T?) {
            }
        }
        ApiHelper.enqueueWithRetry(call, ignoringListener())
    }

    /**
     * A true status shows the spinner and disables all four call buttons until a reply arrives. A
     * failure restores them. The request carries guest_id, kiosk_id and service_id from the launch
     * intent.
     */
    fun confirmGuestEntryByResident(confirmStatus: Boolean) {
        if (confirmStatus) {
            binding.tvGrantAccess.gone()
            binding.pbLottieView.visible()
            binding.pbLottieView.playAnimation()
            binding.btnApprove.isClickable = false
            binding.btnCallEnd.isClickable = false
            binding.btnCallDecline.isClickable = false
            binding.btnCallAccept.isClickable = false
        }

        val request = ConfirmGuestEntryByResidentRequest().apply {
            this.confirmStatus = confirmStatus
            guestId = intent.getStringExtra("guest_id")
            kiosId = intent.getStringExtra("kiosk_id")
            serviceId = intent.getStringExtra("service_id")
            loggedInUserId = dataManager.userId
        }
        val call = App.serverResidentAPI.confirmGuestEntryByResident(request)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<ConfirmGuestEntryByResidentResponse?> {
                override fun onFailure(
                    call: Call<ConfirmGuestEntryByResidentResponse?>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    binding.tvGrantAccess.visible()
                    binding.pbLottieView.gone()
                    binding.pbLottieView.cancelAnimation()
                    binding.btnApprove.isClickable = true
                    binding.btnCallEnd.isClickable = true
                    binding.btnCallDecline.isClickable = true
                    binding.btnCallAccept.isClickable = true
                }

                override fun onResponse(
                    response: ConfirmGuestEntryByResidentResponse?,
                ) {
                    // Only a code of 200 notifies CallNotificationHandler with the decision and
                    // room name. Any other response returns here.
                    if (response?.code != 200) return
                    CallNotificationHandler.getInstance(applicationContext).notifyCallAcceptAndReject(
                        confirmStatus,
                        intent.getStringExtra("room_name"),
                    )
                    // The screen is closed here only while no room connection exists.
                    if (!isFinishing && !isCallConnected) {
                        finishActivity()
                    }
                }
            },
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. An empty or denied result closes the screen
        // instead of connecting.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val twilioAccessToken = intent?.getStringExtra("twilio_access_token")
            val twilioRoomName = intent?.getStringExtra("room_name")
            helper.connectToRoom(twilioAccessToken, twilioRoomName)
        } else {
            finishTaskFromRecentList()
        }
    }

    /**
     * Disconnects, removes both notifications and cancels the pending timeout, so the timeout
     * cannot run after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        helper.disconnect()
        stopRing()
        notification?.removeCallNotification(this)
        notificationPlayer?.removeCallNotification(this)

        callHandler.removeCallbacks(callRunnableCode)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCallActivity)
    }

    /**
     * These properties are set when the object is constructed, before onCreate runs, so onCreate
     * can post callRunnableCode safely.
     */
    private val callHandler = Handler(Looper.getMainLooper())
    /**
     * 46000 ms is the 46-second limit for an unanswered call.
     */
    private val callTimeout: Long = 46000

    private val callRunnableCode = object : Runnable {
        override fun run() {
            // Closes the call only if it was never accepted and no remote participant is present.
            // Otherwise the timer simply ends.
            if (!isCallAccepted && !helper.isParticipantStillHere()) {
                stopRing()
                helper.disconnect()
                finishTaskFromRecentList()
            }
            callHandler.removeCallbacks(this)
        }
    }

    fun finishTaskFromRecentList() {
        Timber.d("finishTaskFromRecentList, isAppActive: ${LaunchActivity.isAppActive}, App.activityHistoryList.size: ${App.activityHistoryList?.size}")
        // With more than two activities in the history list, only this activity finishes. For
        // example, a size of 3 finishes, while 2 or a null list takes the task-removal path.
        if ((App.activityHistoryList?.size ?: 0) > 2) {
            finish()
        } else {
            // The root activity can remove its own task. Otherwise a dummy activity is started in
            // a cleared, excluded-from-recents task.
            if (isTaskRoot) {
                finishAndRemoveTask()
            } else {
                val intent = Intent(this, ExitAndRemoveFromRecentAppsDummyActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    )
                }
                startActivity(intent)
            }
            // The app's active flag and the history list are reset only on the task-removal path.
            LaunchActivity.isAppActive = false
            App.activityHistoryList.clear()
        }
    }
}
