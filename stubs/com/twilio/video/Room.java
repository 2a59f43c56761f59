// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// one participant's connection to a named room. Every connection to the same room name in this
// process joins the same room, so each sees the others as remote participants (a kiosk and a
// resident, say). Listener calls are posted to the main thread, as the SDK delivers them.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room {
    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    /** The members of each open room, by room name. */
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private final String name;
    private final String identity;
    private final ConnectOptions options;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The other members, each as this member sees it. */
    private final Map<Room, RemoteParticipant> remote = new HashMap<>();
    private boolean connected;

    Room(ConnectOptions options, Listener listener) {
        this.name = options.roomName;
        this.identity = options.accessToken;
        this.options = options;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return connected;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        synchronized (ROOMS) {
            return new ArrayList<>(remote.values());
        }
    }

    void connect() {
        if (identity == null || identity.isEmpty()) {
            handler.post(() -> listener.onConnectFailure(this,
                    new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid Access Token")));
            return;
        }
        Room duplicate = null;
        synchronized (ROOMS) {
            List<Room> members = ROOMS.computeIfAbsent(name, k -> new ArrayList<>());
            for (Room other : members) if (identity.equals(other.identity)) duplicate = other;
        }
        if (duplicate != null) duplicate.leave(new TwilioException(
                TwilioException.PARTICIPANT_DUPLICATE_IDENTITY_EXCEPTION, "Participant disconnected because of duplicate identity"));
        synchronized (ROOMS) {
            List<Room> members = ROOMS.computeIfAbsent(name, k -> new ArrayList<>());
            for (Room other : members) {
                remote.put(other, new RemoteParticipant(other.identity, other.options.videoTracks));
                RemoteParticipant self = new RemoteParticipant(identity, options.videoTracks);
                other.remote.put(this, self);
                other.handler.post(() -> other.listener.onParticipantConnected(other, self));
            }
            members.add(this);
            connected = true;
        }
        handler.post(() -> listener.onConnected(this));
    }

    public void disconnect() {
        leave(null);
    }

    private void leave(TwilioException reason) {
        synchronized (ROOMS) {
            if (!connected) return;
            connected = false;
            List<Room> members = ROOMS.get(name);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(name);
                for (Room other : members) {
                    RemoteParticipant self = other.remote.remove(this);
                    if (self != null) other.handler.post(() -> other.listener.onParticipantDisconnected(other, self));
                }
            }
            remote.clear();
        }
        handler.post(() -> listener.onDisconnected(this, reason));
    }
}
