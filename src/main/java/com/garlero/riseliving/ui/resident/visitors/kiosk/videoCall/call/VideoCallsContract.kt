package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room

/**
 * What the kiosk call's room helper (TwilioHelper) reports to the call screen, and what a remote
 * participant's listener reports to the helper.
 */
interface VideoCallsContract {

    interface IView {
        fun onConnected(room: Room?)

        /**
         * title is the message to show, or null for a plain hang-up.
         */
        fun onDisconnected(title: String? = null)

        fun attachResidentToVideoView(localVideoTrack: LocalVideoTrack)

        fun attachDeliveryToVideoView(remoteVideoTrack: RemoteVideoTrack)

        fun isCallAccepted(): Boolean
    }

    interface ParticipantListener {
        fun onVideoTrackSubscribed(
            participant: RemoteParticipant?,
            publication: RemoteVideoTrackPublication?,
            videoTrack: RemoteVideoTrack?
        )
    }
}
