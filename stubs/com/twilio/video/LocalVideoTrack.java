// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// the camera track of this participant. While enabled, its capturer's frames reach every sink (the
// local preview and, through RemoteVideoTrack, the other participants' views).
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import tvi.webrtc.VideoSink;

public class LocalVideoTrack {
    private final CameraCapturer capturer;
    private final List<VideoSink> sinks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled;

    private LocalVideoTrack(boolean enabled, CameraCapturer capturer) {
        this.enabled = enabled;
        this.capturer = capturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
        return new LocalVideoTrack(enabled, capturer);
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
        if (enabled) for (VideoSink sink : new ArrayList<>(sinks)) deliver(sink);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
        if (enabled) deliver(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    private void deliver(VideoSink sink) {
        handler.post(() -> {
            if (enabled && sinks.contains(sink)) sink.onFrame(capturer.captureFrame());
        });
    }
}
