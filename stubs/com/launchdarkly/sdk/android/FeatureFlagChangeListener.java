// Stand-in for LaunchDarkly's Android client SDK: there is no LaunchDarkly server here, so no flag
// ever changes and a registered listener is only kept.
package com.launchdarkly.sdk.android;

public interface FeatureFlagChangeListener {
    void onFeatureFlagChange(String flagKey);
}
