// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// another participant's camera track as this participant receives it.
package com.twilio.video;

import tvi.webrtc.VideoSink;

public class RemoteVideoTrack {
    private final LocalVideoTrack source;

    RemoteVideoTrack(LocalVideoTrack source) {
        this.source = source;
    }

    public void addSink(VideoSink sink) {
        source.addSink(sink);
    }

    public void removeSink(VideoSink sink) {
        source.removeSink(sink);
    }
}
