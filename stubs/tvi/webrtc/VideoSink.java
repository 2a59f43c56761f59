// Stand-in for Twilio Video's WebRTC (tvi.webrtc), whose native part does not load on the JVM:
// anything a video track delivers its frames to.
package tvi.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
