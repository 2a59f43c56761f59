// Stand-in for Twilio Video's WebRTC (tvi.webrtc), whose native part does not load on the JVM:
// the events a video view reports about what it renders.
package tvi.webrtc;

public final class RendererCommon {
    private RendererCommon() {}

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
