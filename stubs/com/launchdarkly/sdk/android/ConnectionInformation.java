// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here, so a client
// is offline until it is closed.
package com.launchdarkly.sdk.android;

public interface ConnectionInformation {

    ConnectionMode getConnectionMode();

    enum ConnectionMode {
        OFFLINE,
        SHUTDOWN,
    }
}
