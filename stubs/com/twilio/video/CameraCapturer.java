// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// the camera a local video track captures from; it delivers frames of a fixed size.
package com.twilio.video;

import android.content.Context;
import tvi.webrtc.VideoFrame;

public class CameraCapturer {
    private final String cameraId;

    public CameraCapturer(Context context, String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    VideoFrame captureFrame() {
        return new VideoFrame(640, 480, 0);
    }
}
