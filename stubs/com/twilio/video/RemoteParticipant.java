// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// another participant of the room. Its listener is told of each video track it publishes.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class RemoteParticipant {
    /**
     * Only onVideoTrackSubscribed is declared here, unlike Twilio Video, whose
     * RemoteParticipant.Listener also has callbacks for audio and data tracks and for tracks being
     * published, unpublished or unsubscribed.
     */
    public interface Listener {
        void onVideoTrackSubscribed(RemoteParticipant remoteParticipant,
                                    RemoteVideoTrackPublication remoteVideoTrackPublication,
                                    RemoteVideoTrack remoteVideoTrack);
    }

    private final String identity;
    private final List<RemoteVideoTrackPublication> videoTracks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    RemoteParticipant(String identity, List<LocalVideoTrack> publishedVideo) {
        this.identity = identity;
        for (LocalVideoTrack track : publishedVideo) {
            videoTracks.add(new RemoteVideoTrackPublication(new RemoteVideoTrack(track)));
        }
    }

    public String getIdentity() {
        return identity;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return new ArrayList<>(videoTracks);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        for (RemoteVideoTrackPublication publication : videoTracks) {
            handler.post(() -> {
                if (this.listener == listener) {
                    listener.onVideoTrackSubscribed(this, publication, publication.getRemoteVideoTrack());
                }
            });
        }
    }
}
