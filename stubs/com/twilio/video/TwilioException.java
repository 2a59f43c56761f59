// Stand-in for Twilio Video (com.twilio:video-android), whose native WebRTC does not load on the JVM:
// an error of the video service, with Twilio's numeric code.
package com.twilio.video;

public class TwilioException extends Exception {
    /** A participant with the same identity joined the room. */
    public static final int PARTICIPANT_DUPLICATE_IDENTITY_EXCEPTION = 53205;
    /** The access token is missing or not valid. */
    public static final int ACCESS_TOKEN_INVALID_EXCEPTION = 20101;

    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
