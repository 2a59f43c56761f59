// Stand-in for Twilio Video's WebRTC (tvi.webrtc), whose native part does not load on the JVM:
// lists the device's cameras through android.hardware.Camera, named by their index.
package tvi.webrtc;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class Camera1Enumerator {
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(i);
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
