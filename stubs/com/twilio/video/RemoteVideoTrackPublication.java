// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// a video track another participant published in the room.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private final RemoteVideoTrack track;

    RemoteVideoTrackPublication(RemoteVideoTrack track) {
        this.track = track;
    }

    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
