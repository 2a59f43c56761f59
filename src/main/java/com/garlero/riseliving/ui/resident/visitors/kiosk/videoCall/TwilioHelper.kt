/*
 * Runs one Twilio video call for an Activity: it checks microphone and then camera permission,
 * builds the local audio and video tracks, joins a room, and passes room events on to the
 * VideoCallsContract view. initializeTwilioHelper must run first, because it sets the lateinit
 * audioManager that every speaker-routing call reads, including the ones in onConnected. The local
 * tracks join the room disabled, so the caller turns them on with the toggle methods. The room and
 * the two tracks are shared state, read later by the publish, disconnect and participant-count
 * methods.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.VideoCallsContract
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import timber.log.Timber
import tvi.webrtc.Camera1Enumerator

/**
 * Passed as the Room.Listener to Video.connect, so Twilio calls the overridden on... methods with
 * this helper's context and view.
 */
class TwilioHelper(val context: Activity, val view: VideoCallsContract.IView) : Room.Listener {

    /**
     * Set only when connectToRoom reaches Video.connect. While it is null, disconnect does nothing
     * and isParticipantStillHere returns false.
     */
    var room: Room? = null
    var localAudioTrack: LocalAudioTrack? = null
    var localVideoTrack: LocalVideoTrack? = null
    /**
     * Reading this before initializeTwilioHelper runs throws UninitializedPropertyAccessException.
     */
    lateinit var audioManager: AudioManager

    fun initializeTwilioHelper() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        headsetPhoneOn()
    }

    /**
     * Each call gets through at most one missing permission. If the microphone or camera
     * permission is absent, it shows a rationale or a request and returns without connecting, so
     * the caller must call it again once the permission is granted.
     */
    fun connectToRoom(accessToken: String?, roomName: String?) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.RECORD_AUDIO)) {
                showDialog(context.getString(R.string.record_audio), Manifest.permission.RECORD_AUDIO)
            } else {
                // The same request code 321 is used for both permissions and in showDialog, so the
                // code alone cannot tell which permission a result belongs to.
                ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.RECORD_AUDIO), 321)
            }
        } else {
            // The elvis operator keeps the existing audio track when this method is called again
            // after a camera denial, so no second track is created.
            localAudioTrack = localAudioTrack ?: LocalAudioTrack.create(context, true)

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                    showDialog(context.resources.getString(R.string.common_camera), Manifest.permission.CAMERA)
                } else {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.CAMERA), 321)
                }
            } else {
                // If the device reports no front camera, nothing else happens: no video track is
                // made and no connection starts.
                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    val enumerator = Camera1Enumerator()
                    // Prefer the front camera, fall back to the first available one
                    val frontCameraId = enumerator.deviceNames.find { enumerator.isFrontFacing(it) }
                        ?: enumerator.deviceNames.firstOrNull()

                    localVideoTrack = LocalVideoTrack.create(context, true, CameraCapturer(context, frontCameraId ?: ""))
                    // LocalVideoTrack.create may return null, so the preview is attached only when
                    // a track exists.
                    localVideoTrack?.let { view.attachResidentToVideoView(it) }

                    // Both tracks are sent to the room disabled, so the room gets no audio and no
                    // frames until publishAudio or publishVideo is called.
                    localVideoTrack?.enable(false)
                    localAudioTrack?.enable(false)

                    // If the token or room name is null, connectOptions is null and room stays
                    // null. No Room callback then fires, so the view gets neither onConnected nor
                    // onDisconnected.
                    val connectOptions = if (accessToken != null && roomName != null) {
                        ConnectOptions.Builder(accessToken)
                            .roomName(roomName)
                            .audioTracks(listOf(localAudioTrack))
                            .videoTracks(listOf(localVideoTrack))
                            .build()
                    } else {
                        null
                    }
                    room = connectOptions?.let { Video.connect(context, it, this) }
                }
            }
        }
    }

    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
        twilioException.printStackTrace()

        val exception = twilioException.message
        val exceptionCode = twilioException.code
        Timber.e("TwilioHelper - onConnectFailure - room: $room, twilioException: $exception, twilioExceptionCode: $exceptionCode")
        view.onDisconnected(context.getString(R.string.common_unexpected_error))
    }

    override fun onConnected(room: Room) {

        view.onConnected(room)
        Timber.d("TwilioHelper, onConnected")
        headsetPhoneOn()
        Timber.d("TwilioHelper, room?.remoteParticipants?: ${room.remoteParticipants.size}")
        // Applies speaker routing again 1000 ms later on the main looper, overriding any routing
        // change made in the meantime.
        Handler(Looper.getMainLooper()).postDelayed({
            headsetPhoneOn()
        }, 1000)

        val participants: MutableList<RemoteParticipant> = room.remoteParticipants
        Timber.d("TwilioHelper, onConnected, participants: ${participants.size}")
        // Because of the break, only the first participant already in the room gets the listener
        // that attaches remote video. Participants who join later are only logged in
        // onParticipantConnected.
        for (participant: RemoteParticipant in participants) {
            participant.setListener(ParticipantListenerHelper(object : VideoCallsContract.ParticipantListener {

                override fun onVideoTrackSubscribed(
                    participant: RemoteParticipant?,
                    publication: RemoteVideoTrackPublication?,
                    videoTrack: RemoteVideoTrack?
                ) {
                    Timber.d("TwilioHelper, onVideoTrackSubscribed")
                    videoTrack?.let { view.attachDeliveryToVideoView(it) }
                }
            }))
            break
        }
    }

    override fun onReconnecting(room: Room, twilioException: TwilioException) {
        Timber.d("TwilioHelper, onReconnecting")
    }

    override fun onReconnected(room: Room) {
        Timber.d("TwilioHelper - onReconnected - room: $room")
    }

    override fun onDisconnected(room: Room, e: TwilioException?) {

        val exception = e?.message
        val exceptionCode = e?.code
        Timber.e("TwilioHelper - onDisconnected - room: $room, twilioException: $exception, twilioExceptionCode: $exceptionCode")

        // The specific code is checked before the generic non-null case, so code 53205 gets its
        // own message. Any other exception gets the generic error, and a null exception calls the
        // overload with no message.
        when {
            e?.code == 53205 -> {
                view.onDisconnected(context.getString(R.string.visitor_duplicate_participant_error_message))
            }

            e != null -> {
                view.onDisconnected(context.getString(R.string.common_unexpected_error))
            }

            else -> {
                view.onDisconnected()
            }
        }
    }

    override fun onParticipantConnected(room: Room, participant: RemoteParticipant) {
        Timber.d("TwilioHelper - onParticipantConnected - roomRemoteParticipantsSize: ${room.remoteParticipants.size}")
    }

    override fun onParticipantDisconnected(room: Room, participant: RemoteParticipant) {
        // Any remote participant leaving ends the call for this side, which then leads to
        // onDisconnected.
        room.disconnect()
    }

    override fun onRecordingStarted(room: Room) {
        Timber.d("TwilioHelper - onRecordingStarted - room: $room")
    }

    override fun onRecordingStopped(room: Room) {
        Timber.d("TwilioHelper, onRecordingStopped")
    }

    /**
     * The message is the given text followed by a shared suffix. OK requests the permission again,
     * while cancelling does nothing. The dialog is not shown if the Activity is finishing.
     */
    fun showDialog(messageString: String, permission: String) {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(true)
        builder.setTitle(context.getString(R.string.permission_necessary))
        builder.setMessage("$messageString ${context.getString(R.string.permission_is_necessary)}")
        builder.setPositiveButton(context.getString(R.string.common_ok)) { _: DialogInterface?, _: Int ->
            ActivityCompat.requestPermissions(context, arrayOf(permission), 321)
        }
        val alertDialog = builder.create()
        if (!context.isFinishing) {
            alertDialog.show()
        }
    }

    fun publishAudio() {
        localAudioTrack?.enable(true)
    }

    fun unPublishAudio() {
        localAudioTrack?.enable(false)
    }

    fun publishVideo() {
        localVideoTrack?.enable(true)
    }

    fun unPublishVideo() {
        localVideoTrack?.enable(false)
    }

    fun toggleLocalVideo(isOn: Boolean) = if (isOn) publishVideo() else unPublishVideo()

    fun toggleMic(isOn: Boolean) = if (isOn) publishAudio() else unPublishAudio()

    /**
     * True routes audio to the loudspeaker; false returns audio to the default device.
     */
    fun toggleSpeaker(isOn: Boolean) = if (isOn) headsetPhoneOn() else headsetPhoneOff()

    /**
     * On API 31 and above, this picks the first built-in speaker among the available communication
     * devices and leaves routing unchanged if there is none. Older versions use the speakerphone
     * flag.
     */
    fun headsetPhoneOn() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            val speakerDevice = audioManager.availableCommunicationDevices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
            speakerDevice?.let { audioManager.setCommunicationDevice(it) }
        } else {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = true
        }
    }

    fun headsetPhoneOff() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Clears the explicit device, so the system picks the communication route again.
            audioManager.clearCommunicationDevice()
        } else {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = false
        }
    }

    fun disconnect() {
        room?.disconnect()
    }

    /**
     * Returns false both when there is no room and when the room has zero remote participants.
     */
    fun isParticipantStillHere(): Boolean {
        val participantsCount = room?.remoteParticipants?.size
        return participantsCount != null && participantsCount > 0
    }
}
