/*
 * Forwards the subscription of a remote video track, with all three arguments unchanged, to the
 * call's ParticipantListener.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.VideoCallsContract
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication

/**
 * Passes a remote participant's events on to the call's listener.
 */
class ParticipantListenerHelper(private val listener: VideoCallsContract.ParticipantListener) : RemoteParticipant.Listener {

    /**
     * The Twilio SDK calls this once the video of a remote participant is subscribed.
     */
    override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        // The non-null Twilio arguments satisfy the contract's nullable parameters.
        listener.onVideoTrackSubscribed(remoteParticipant, remoteVideoTrackPublication, remoteVideoTrack)
    }
}
