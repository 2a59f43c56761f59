// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// the entry point that connects this participant to a room (see Room).
package com.twilio.video;

import android.content.Context;

public final class Video {
    private Video() {}

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(connectOptions, roomListener);
        room.connect();
        return room;
    }
}
