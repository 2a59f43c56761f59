// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// the view a video track is shown in. It reports the first frame and each change of frame size to
// its listener.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import tvi.webrtc.RendererCommon;
import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoView extends FrameLayout implements VideoSink {
    private RendererCommon.RendererEvents listener;
    private boolean mirror;
    private boolean overlay;
    private VideoFrame lastFrame;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean getMirror() {
        return mirror;
    }

    /** Whether this view is drawn over other video views. */
    public void applyZOrder(boolean overlay) {
        this.overlay = overlay;
    }

    public void setListener(RendererCommon.RendererEvents listener) {
        this.listener = listener;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        VideoFrame previous = lastFrame;
        lastFrame = frame;
        if (listener == null) return;
        if (previous == null) listener.onFirstFrameRendered();
        if (previous == null || previous.getRotatedWidth() != frame.getRotatedWidth()
                || previous.getRotatedHeight() != frame.getRotatedHeight()) {
            listener.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
        }
    }
}
